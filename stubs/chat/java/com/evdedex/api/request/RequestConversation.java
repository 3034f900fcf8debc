// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.request;

import org.json.JSONObject;

public class RequestConversation {
    public static class Response {
        public long reqId;

        public Response(JSONObject json) {
        }

        public Body getBody() {
            return null;
        }

        public static class Body {
            public String conversationId;
        }
    }
}
