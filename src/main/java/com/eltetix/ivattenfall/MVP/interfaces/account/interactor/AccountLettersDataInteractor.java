/*
 * Declares letter-preference access: permission text, loading status, fetching and reading the
 * current MediaType, and saving a chosen option. The presenter registers a
 * MediaTypeControllerCallback to hear load and post results.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.callback.MediaTypeControllerCallback;

/**
 * Interface for accessing models
 */
public interface AccountLettersDataInteractor {

    void setMediaTypeControllerCallback(MediaTypeControllerCallback mediaTypeControllerCallback);

    String isAllowedToEditLettersData();
    LoadingStatus getAccountLettersLoadingStatus();

    void fetchMediaType();

    MediaType getMediaType();

    void saveLettersEdit(String option);
}
