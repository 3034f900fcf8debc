// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.model.AmsConversations;

public class ChangeChatStateCommand {
    public ChangeChatStateCommand(AmsConversations conversations, String conversationId, String socketUrl, ChatState chatState) {
    }

    public void execute() {
    }
}
