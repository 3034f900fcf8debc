// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network;

public class MessageTimeoutQueue {
    public enum MessageType {
        PUBLISH
    }

    public void add(MessageType type, int requestId, String brandId, String conversationId, String eventId) {
    }
}
