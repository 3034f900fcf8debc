/*
 * Maps an incoming socket response type string to a handler for one of the two messaging
 * notifications, building each handler around the Messaging controller given at construction. Any
 * other type is logged as a warning and yields null.
 */
package com.evdedex.messaging;

import com.evdedex.api.response.events.ExConversationChangeNotification;
import com.evdedex.api.response.events.MessagingEventNotification;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.GeneralResponseHandler;

public class GeneralMessagingResponseHandler extends GeneralResponseHandler {
    private static final String TAG = GeneralMessagingResponseHandler.class.getSimpleName();
    private final Messaging mController;

    /**
     * Package-private, so only code in com.evdedex.messaging can create it; the same controller is
     * handed to every handler this instance creates.
     */
    GeneralMessagingResponseHandler(Messaging controller) {
        mController = controller;
    }

    @Override
    protected BaseResponseHandler createInstance(String responseType) {

        // Uses an exact, case-sensitive comparison against each notification's own type string;
        // responseType must be non-null, since equals is called on it.
        if (responseType.equals(ExConversationChangeNotification.getType())) {
            LPMobileLog.d("FLOW_RESPONSES_" + TAG, "Creating general response - " + "ExConversationChangeNotification - for message type :" + responseType);
            return ExConversationChangeNotification.getResponseHandler(mController);
        } else if (responseType.equals(MessagingEventNotification.Companion.getType())) {
            LPMobileLog.d("FLOW_RESPONSES_" + TAG, "Creating general response - " + "MessagingEventNotification - for message type :" + responseType);
            return MessagingEventNotification.Companion.getResponseHandler(mController);
        } else {
            LPMobileLog.w("FLOW_RESPONSES_" + TAG, "Couldn't find general response for message type :" + responseType);
            return null;
        }
    }
}
