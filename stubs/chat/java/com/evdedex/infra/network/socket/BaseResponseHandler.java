// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.socket;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler<T, R> {
    protected abstract T parse(JSONObject data) throws JSONException;

    protected abstract boolean handle(T response);

    public abstract String getAPIResponseType();

    protected void giveUp() {
    }

    public BaseResponseHandler getResponseByExpectedType(String expectedType) {
        return this;
    }

    protected BaseResponseHandler getSupportedResponseHandler(String expectedType) {
        return null;
    }
}
