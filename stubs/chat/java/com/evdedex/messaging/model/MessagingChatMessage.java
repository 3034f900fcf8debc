// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

public abstract class MessagingChatMessage {
    public abstract String getMessage();

    public abstract long getTimeStamp();

    public enum MessageState {
        ERROR, SUBMITTED
    }

    public enum MessageType {
        AGENT_FORM, CONSUMER_IMAGE, CONSUMER_URL;

        public static boolean isConsumerMaskedMessage(MessageType type) {
            return false;
        }
    }
}
