// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.request;

import org.json.JSONObject;

public class ReqBody {
    public static class StringResp {
        public int code;

        public StringResp(JSONObject json) {
        }
    }
}
