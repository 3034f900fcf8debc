// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response.events;

import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.Messaging;

public class ExConversationChangeNotification {
    public static String getType() {
        return "ExConversationChangeNotification";
    }

    public static BaseResponseHandler getResponseHandler(Messaging controller) {
        return null;
    }
}
