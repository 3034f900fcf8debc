// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.standin.ChatMemory;

/** Ends the stand-in's open conversation; Messaging has checked that it is the one meant. */
public class ResolveConversationCommand {
    public ResolveConversationCommand(AmsConversations conversations, String conversationId, String socketUrl) {
    }

    public void execute() {
        ChatMemory.resolve();
    }
}
