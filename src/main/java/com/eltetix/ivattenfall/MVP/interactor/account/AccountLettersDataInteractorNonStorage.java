/*
 * Backs the letters part of the account screens by reading and changing the media type. Edit
 * permission comes from the business-rule controller, fetching and saving go through the
 * MediaTypeController singleton, and the current value is read from DataService. The callback
 * given to setMediaTypeControllerCallback is the one passed to both fetch and save, so it should
 * be set before those calls; until then null is passed on.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountLettersDataInteractor;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.MediaTypeController;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.ResourceInterface;

public class AccountLettersDataInteractorNonStorage implements AccountLettersDataInteractor {

    private ResourceInterface resourceImpl;

    private MediaTypeControllerCallback callback;

    public AccountLettersDataInteractorNonStorage(ResourceInterface resourceImpl) {
        this.resourceImpl = resourceImpl;
    }

    @Override
    public String isAllowedToEditLettersData() {
        return BusinessRulesController.getInstance().isAllowedToEditMediaType(resourceImpl);
    }

    @Override
    public void setMediaTypeControllerCallback(MediaTypeControllerCallback callback) {
        this.callback = callback;
    }

    @Override
    public LoadingStatus getAccountLettersLoadingStatus() {
        // A controller that has no status yet reads as IS_LOADING, so callers never get null from
        // this method.
        if (MediaTypeController.getInstance().getLoadingStatus() == null) {
            return  LoadingStatus.IS_LOADING;
        }
        return MediaTypeController.getInstance().getLoadingStatus();
    }

    @Override
    public void fetchMediaType() {
        MediaTypeController.getInstance().fetchMediaType(resourceImpl, callback);
    }

    @Override
    public MediaType getMediaType() {
        // Reads the value cached in DataService and converts it with MediaType.getMediaType
        // instead of asking the controller.
        return MediaType.getMediaType(DataService.getInstance().getMediaType());
    }

    @Override
    public void saveLettersEdit(String newMediaType) {
        MediaTypeController.getInstance().postMediaType(resourceImpl, callback, ""+newMediaType);
    }
}
