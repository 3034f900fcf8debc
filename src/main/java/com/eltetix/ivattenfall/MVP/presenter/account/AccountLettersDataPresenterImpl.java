/*
 * Drives the letters preference screen. initView reads permission and loading status, then shows
 * the stored media type or starts a fetch. The presenter registers itself as the
 * MediaTypeControllerCallback, so fetch and post results come back to it. onMediaTypeLoaded maps
 * ONLINE or OFFLINE to display text. Post results hide the loader, rebuild through initView and
 * track the funnel outcome.
 */
package com.eltetix.ivattenfall.MVP.presenter.account;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountLettersDataInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLettersDataPresenter;
import com.eltetix.ivattenfall.MVP.view.account.AccountLettersDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.Hashtable;

public class AccountLettersDataPresenterImpl implements AccountLettersDataPresenter, MediaTypeControllerCallback {
    //view interfaces
    private AccountLettersDataView view;
    //model interface
    private AccountLettersDataInteractor interactor;
    //Resource interface for localisation, constants and strings abstraction
    private ResourceInterface resource;

    /**
     * Set to DENIED or NORMAL by a successful initView and to EDIT by prepareLettersEdit.
     * onMediaTypeLoaded passes its current value to the view.
     */
    private EditState editState = EditState.NORMAL;

    public AccountLettersDataPresenterImpl(AccountLettersDataView view, AccountLettersDataInteractor interactor, ResourceInterface resource) {
        this.view = view;
        this.interactor = interactor;
        this.resource = resource;

        // The letters state key is tracked for this screen.
        TrackingHelper.trackAppState(resource.getString(R.string.adms_state_letter));
    }

    @Override
    public void initView() {
        if (interactor == null)
            return;

        String permission = interactor.isAllowedToEditLettersData();
        interactor.setMediaTypeControllerCallback(this);

        view.buildAccountLettersView();

        switch (interactor.getAccountLettersLoadingStatus()) {
            // On SUCCESS the loaded handler is called directly rather than through the callback.
            case SUCCESS:
                if (permission != null)
                    editState = EditState.DENIED;
                else
                    editState = EditState.NORMAL;

                onMediaTypeLoaded();
                break;
            // Unlike the address screen, initView itself starts the fetch here, and this presenter
            // is already registered to hear its result.
            case IS_LOADING:
                interactor.fetchMediaType();
                view.showLoader();
                break;
            case FAILED:
                view.handleLoadingError(resource.getString(R.string.error_loading_data));
                break;
            default:
                view.hideView();
                break;
        }
    }

    @Override
    public void resumeView() {
        // Only a failed load is shown again on resume; other statuses change nothing.
        switch (interactor.getAccountLettersLoadingStatus()) {
            case FAILED:
                view.handleLoadingError(resource.getString(R.string.error_loading_data));
                break;
            default:
                break;
        }
    }

    @Override
    public void prepareLettersEdit() {
        editState = EditState.EDIT;

        view.editLettersData(editState);

        // The funnel name goes in a context table, so the edit start is tracked with the
        // letter-data funnel and a process-start event.
        Hashtable<String, Object> context = new Hashtable<>();
        context.put(resource.getString(R.string.adms_context_funnel), resource.getString(R.string.adms_funnel_letter_data));

        TrackingHelper.trackLinkWithEvent(resource.getString(R.string.adms_interaction_online_edit),
                resource.getString(R.string.adms_state_letter),
                context,
                resource.getString(R.string.adms_event_process_start));
    }

    @Override
    public void saveLettersEdit(String option) {
        // The option goes to the interactor as given. editState stays EDIT until a post callback
        // calls initView.
        interactor.saveLettersEdit(option);

        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_address_data_save),
                resource.getString(R.string.adms_state_address_data));
    }

    @Override
    public void cancelLettersEdit() {
        initView();

        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_address_data_cancel),
                resource.getString(R.string.adms_state_address_data));
    }

    @Override
    public void finishView() {
        view.closeView();
    }

    @Override
    public void onMediaTypeLoaded() {
        // ONLINE and OFFLINE become localised strings. Any other value is handled as a load error
        // with an empty trace id, and nothing is loaded into the view.
        MediaType type = interactor.getMediaType();
        String option;
        switch (type) {
            case OFFLINE:
                option = resource.getString(R.string.offline);
                break;
            case ONLINE:
                option = resource.getString(R.string.online);
                break;
            default:
                onMediaTypeLoadingError("");
                return;
        }

        // Permission is asked for again here rather than reused from initView, because this method
        // also runs from the fetch callback.
        view.loadLettersData(option, interactor.isAllowedToEditLettersData(), editState);
    }

    @Override
    public void onMediaTypeLoadingError(String traceId) {
        view.hideLoader();
        view.handleLoadingError(resource.getString(R.string.error_fetching_media_type));
    }

    @Override
    public void onMediaTypePosted() {
        view.hideLoader();
        // The success message is shown before initView rebuilds the screen from the interactor.
        view.finishLettersEdit(resource.getString(R.string.saved_changes));
        initView();

        TrackingHelper.trackFunnel(resource.getString(R.string.adms_state_letter),
                resource.getString(R.string.adms_funnel_letter_data),
                resource.getString(R.string.adms_event_process_complete));
    }

    @Override
    public void onMediaTypePostingError(String traceId) {
        view.hideLoader();
        view.handleMediaTypePostingError(resource.getString(R.string.error_posting_media_type),
                traceId);
        initView();

        // The trace id is split on ';'. For 'abc;xyz', the tracked message is the HTTP error
        // prefix, then 'xyz' with the base-system string removed, then '|' and 'abc'. A trace id
        // without ';' is tracked as api_error.
        String[] modelInfos = traceId.split(";");
        String errorMessage = "api_error";
        if (modelInfos.length > 1) {
            errorMessage = resource.getString(R.string.adms_error_http) + modelInfos[1].replace(resource.getString(R.string.api_nuon_base_sys), "") + "|" + modelInfos[0];
        }

        TrackingHelper.trackFunnelError(resource.getString(R.string.adms_state_letter),
                resource.getString(R.string.adms_funnel_letter_data), errorMessage);
    }

    @Override
    public void onForbidden() {
        view.handleForbiddenError();
    }
}
