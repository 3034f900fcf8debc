// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.network.MessageTimeoutQueue;

import java.util.ArrayList;

/**
 * Holds no messages: the stand-in keeps the conversation lines in com.evdedex.standin.ChatMemory.
 */
public class AmsMessages {
    public FormsManager mFormsManager = new FormsManager();
    public MessageTimeoutQueue mMessageTimeoutQueue = new MessageTimeoutQueue();

    public AmsMessages(Messaging controller) {
    }

    public DataBaseCommand<MessagingChatMessage> getMessageByEventId(String eventId) {
        return new DataBaseCommand<>(() -> null);
    }

    public DataBaseCommand<Integer> clearAllClosedConversationMessages(String brandId) {
        return new DataBaseCommand<>(() -> 0);
    }

    public DataBaseCommand<Void> updateMessagesConversationServerID(String tempConversationId, String conversationId) {
        return new DataBaseCommand<>(() -> null);
    }

    public DataBaseCommand<Void> updateFileMessageByRowId(long messageRowId, long fileRowId) {
        return new DataBaseCommand<>(() -> null);
    }

    public void updateMessagesState(ArrayList<String> eventIds, String siteId, String conversationId, MessagingChatMessage.MessageState state) {
    }

    public void updateAllMessagesStateByConversationID(String targetId, String conversationId, MessagingChatMessage.MessageState state) {
    }

    public void setDeliveryStatusUpdateCommand(Form form, DeliveryStatus status) {
    }

    public void clear() {
    }

    public void shutDown() {
    }
}
