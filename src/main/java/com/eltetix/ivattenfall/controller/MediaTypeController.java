/*
 * Fetches and posts the user's media type preference through DataService and keeps the resulting
 * value in DataService. A lazily created singleton holds a loading status and an optional
 * registered callback. fetchMediaType sets the status to IS_LOADING, and its response handler
 * later sets SUCCESS or FAILED and notifies whichever callback is registered at that moment.
 * postMediaType instead reports to the callback passed in with that call and leaves the loading
 * status untouched. resetController drops the singleton, so the next getInstance starts with no
 * status and no callback.
 */
package com.eltetix.ivattenfall.controller;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.dataservicemodels.FetchMediaTypeTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostMediaTypeTransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;

public class MediaTypeController {
    /**
     * Shared instance. It is null until the first getInstance call and becomes null again after
     * resetController.
     */
    private static MediaTypeController instance;

    /**
     * Null until the first fetchMediaType call, so getLoadingStatus can return null before any
     * fetch has started.
     */
    private LoadingStatus loadingStatus;
    /**
     * Read when a fetch response arrives, not when the fetch starts, so a callback set after the
     * call still gets the result. When it is null, a response only updates the status.
     */
    private MediaTypeControllerCallback callback;

    public static void resetController() {
        instance = null;
    }

    /**
     * Creates the instance on the first call and returns that same object until resetController
     * clears it.
     */
    public static MediaTypeController getInstance() {
        if (instance == null) {
            instance = new MediaTypeController();
        }
        return instance;
    }

    private MediaTypeController() {
    }

    public void fetchMediaType(ResourceInterface resourceInterface, ForbiddenCallback forbiddenCallback) {

        // Set before the request is sent, so anything polling getLoadingStatus sees IS_LOADING
        // while the request is in flight.
        loadingStatus = LoadingStatus.IS_LOADING;

        FetchMediaTypeTransportModel transportModel = new FetchMediaTypeTransportModel();
        // The ids are read from UserController at call time, so the user must already be known.
        transportModel.ids = UserController.getInstance().getIds();
        transportModel.forbiddenCallback = forbiddenCallback;
        transportModel.baseUrl = resourceInterface.getString(R.string.ntm_api_url);
        transportModel.responseCallback = new FetchMediaTypeTransportModel.ResponseCallback() {
            @Override
            public void success(MediaType mediaType) {

                // The media type string returned by the service becomes the shared value held in
                // DataService.
                DataService.getInstance().setMediaType(mediaType.getMediaType());
                loadingStatus = LoadingStatus.SUCCESS;

                if (callback != null) {
                    callback.onMediaTypeLoaded();
                }
            }

            @Override
            public void failed(String errorMessage) {

                loadingStatus = LoadingStatus.FAILED;

                if (callback != null) {
                    callback.onMediaTypeLoadingError(errorMessage);
                }
            }
        };

        DataService.getInstance().fetchMediaType(transportModel);
    }

    public void postMediaType(ResourceInterface resourceInterface, final MediaTypeControllerCallback callback, final String mediaType) {

        // Defaults to OFFLINE, so any string other than the localized "online" resource is posted
        // as OFFLINE. mediaType must not be null because equals is called on it.
        MediaType selectedMediaType = MediaType.OFFLINE;

        if (mediaType.equals(resourceInterface.getString(R.string.online))) {
            selectedMediaType = MediaType.ONLINE;
        }


        final UserController userController = UserController.getInstance();

        PostMediaTypeTransportModel transportModel = new PostMediaTypeTransportModel();
        transportModel.ids = UserController.getInstance().getIds();

        // The per-call callback is also handed over as the handler for forbidden responses.
        transportModel.forbiddenCallback = callback;
        transportModel.userName = userController.getUser().getUsername();

        transportModel.mediaType = selectedMediaType.getMediaType();
        transportModel.baseUrl = resourceInterface.getString(R.string.ntm_api_url);
        transportModel.responseCallback = new PostMediaTypeTransportModel.ResponseCallback() {
            @Override
            public void success(MediaType mediaType) {

                // Stores the media type echoed back in the response rather than the value that was
                // selected locally.
                DataService.getInstance().setMediaType(mediaType.getMediaType());

                // This uses the callback parameter, not the field, so it must be non-null or the
                // response handler throws.
                callback.onMediaTypePosted();
            }

            @Override
            public void failed(String errorMessage) {

                callback.onMediaTypePostingError(errorMessage);
            }
        };

        DataService.getInstance().postMediaType(transportModel);
    }

    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    public void setCallback(MediaTypeControllerCallback callback) {
        this.callback = callback;
    }
}
