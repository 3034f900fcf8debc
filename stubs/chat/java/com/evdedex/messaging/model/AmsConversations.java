// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;
import com.evdedex.standin.ChatMemory;

import java.util.ArrayList;

/**
 * Holds no conversations: the stand-in keeps the conversation in com.evdedex.standin.ChatMemory.
 */
public class AmsConversations {
    public AmsConversations(Messaging controller) {
    }

    public DataBaseCommand<Conversation> getActiveConversation(String brandId) {
        return new DataBaseCommand<>(() -> null);
    }

    public Conversation getConversation(String targetId) {
        return null;
    }

    public DataBaseCommand<Conversation> getConversationByServerIDFromDB(String conversationId) {
        return new DataBaseCommand<>(() -> null);
    }

    public Conversation getConversationFromServerIdMap(String conversationId) {
        return null;
    }

    public boolean isConversationActive(String conversationId) {
        return false;
    }

    public DataBaseCommand<Integer> clearConversations(String brandId) {
        return new DataBaseCommand<>(() -> 0);
    }

    public DataBaseCommand<Conversation> updateCurrentConversationServerID(String tempConversationId, ConversationData data) {
        return new DataBaseCommand<>(() -> null);
    }

    public DataBaseCommand<Void> deleteTempConversationServerID(String tempConversationId) {
        return new DataBaseCommand<>(() -> null);
    }

    public DataBaseCommand<Void> updateClosedConversation(ConversationData data, boolean updateUnread) {
        return new DataBaseCommand<>(() -> null);
    }

    public void saveMessagesResult(String conversationId, ArrayList<ContentEventNotification> events, boolean subscriptionExists, ICallback<Conversation, Exception> callback) {
    }

    /** Messaging.clear() runs this on logout: the conversation goes with it. */
    public void clear() {
        ChatMemory.clear();
    }

    public void shutDown() {
    }
}
