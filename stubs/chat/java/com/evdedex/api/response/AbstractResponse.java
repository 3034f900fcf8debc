// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponse<T> {
    public AbstractResponse(JSONObject json) throws JSONException {
    }

    public abstract T getBody();
}
