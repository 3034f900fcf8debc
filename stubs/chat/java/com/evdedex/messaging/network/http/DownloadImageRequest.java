// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network.http;

import com.evdedex.api.response.model.QueryParams;
import com.evdedex.infra.ICallback;

import java.util.List;

/**
 * Photo sharing is not part of the stand-in: a download always fails.
 */
public class DownloadImageRequest {
    private final ICallback<byte[], Exception> mCallback;

    public DownloadImageRequest(String domain, String relativePath, QueryParams queryParams, List<String> certificates, ICallback<byte[], Exception> callback) {
        mCallback = callback;
    }

    public void execute() {
        mCallback.onError(new UnsupportedOperationException("no photo sharing"));
    }
}
