// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;
import com.evdedex.standin.ChatMemory;

import java.util.ArrayList;

/**
 * Holds no conversations: the stand-in keeps the conversation in com.evdedex.standin.ChatMemory,
 * and the open one is answered from there.
 */
public class AmsConversations {
    public AmsConversations(Messaging controller) {
    }

    public DataBaseCommand<Conversation> getActiveConversation(final String brandId) {
        return new DataBaseCommand<>(() -> {
            final String id = ChatMemory.getOpenConversationId();
            return id == null ? null : new Conversation() {
                @Override
                public String getConversationServerId() {
                    return id;
                }

                @Override
                public String getBrandId() {
                    return brandId;
                }

                @Override
                public String getTargetId() {
                    return brandId;
                }

                @Override
                public String getAssignedAgentServerId() {
                    return null;
                }

                @Override
                public ConversationState getState() {
                    return ConversationState.OPEN;
                }

                @Override
                public TTRType getConversationTTRType() {
                    return TTRType.NORMAL;
                }

                @Override
                public boolean isConversationOpen() {
                    return true;
                }

                @Override
                public PendingData getPendingData() {
                    return null;
                }
            };
        });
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
        return conversationId != null && conversationId.equals(ChatMemory.getOpenConversationId());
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
