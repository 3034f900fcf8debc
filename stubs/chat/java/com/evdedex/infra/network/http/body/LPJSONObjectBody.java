// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.http.body;

import org.json.JSONObject;

public class LPJSONObjectBody {
    public LPJSONObjectBody(JSONObject body) {
    }
}
