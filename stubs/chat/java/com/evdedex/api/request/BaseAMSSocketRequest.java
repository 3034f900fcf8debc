// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.request;

import com.evdedex.infra.network.socket.BaseSocketRequest;

public abstract class BaseAMSSocketRequest<R, T> extends BaseSocketRequest<R, T> {
    public BaseAMSSocketRequest(String socketUrl) {
    }
}
