// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.infra.network.socket.BaseSocketRequest;

public class SubscribeMessagingEventsRequest extends BaseSocketRequest<Object, SubscribeMessagingEventsRequest> {
    public SubscribeMessagingEventsRequest(String socketUrl, String conversationId, int fromSeq) {
    }
}
