// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

import java.util.List;

public abstract class Conversation {
    public abstract String getConversationServerId();

    public abstract String getBrandId();

    public abstract String getTargetId();

    public abstract String getAssignedAgentServerId();

    public abstract ConversationState getState();

    public abstract TTRType getConversationTTRType();

    public abstract boolean isConversationOpen();

    public abstract PendingData getPendingData();

    public interface PendingData {
        List<SendMessageRequest> getPendingMessages();
    }
}
