// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.response.IOnUrlReady;
import com.evdedex.infra.network.socket.BaseSocketRequest;
import com.evdedex.messaging.Messaging;

public class GetUrlForDownloadRequest extends BaseSocketRequest<Object, GetUrlForDownloadRequest> {
    public GetUrlForDownloadRequest(Messaging controller, String brandId, String relativePath, IOnUrlReady onUrlReady) {
    }
}
