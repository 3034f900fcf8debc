// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;

public class ConversationData {
    public long requestId;
    public String conversationId;
    public String brandId;
    public String targetId;
    public TTRType conversationTTRType;
    public ConversationState state;
}
