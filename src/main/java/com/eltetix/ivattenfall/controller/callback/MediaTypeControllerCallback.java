/*
 * Reports loading and posting of media type data, each with a success signal and an error reason,
 * plus the forbidden hook.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface MediaTypeControllerCallback extends ForbiddenCallback {
    void onMediaTypeLoaded();
    void onMediaTypeLoadingError(String reason);
    void onMediaTypePosted();
    void onMediaTypePostingError(String reason);
}
