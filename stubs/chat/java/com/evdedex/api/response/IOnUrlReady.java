// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response;

public interface IOnUrlReady {
    void onUrlReady(BaseGenerateURLResponse response);

    void onUrlError(String errorMessage);
}
