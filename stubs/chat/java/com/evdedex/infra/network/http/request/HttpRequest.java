// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;

public abstract class HttpRequest {
    public void setBody(LPJSONObjectBody body) {
    }

    public void setCallback(ICallback<String, Exception> callback) {
    }
}
