// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.messaging.model.AmsConversations;

public class ChangeConversationTTRCommand {
    public ChangeConversationTTRCommand(AmsConversations conversations, String conversationId, String socketUrl, TTRType ttrType) {
    }

    public void execute() {
    }
}
