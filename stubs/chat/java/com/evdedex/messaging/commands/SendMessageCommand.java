// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;
import com.evdedex.standin.ChatMemory;

/** Sends the consumer's line into the stand-in's conversation. */
public class SendMessageCommand {
    private final MaskedMessage mMessage;

    public SendMessageCommand(Messaging controller, String targetId, String brandId, MaskedMessage message) {
        mMessage = message;
    }

    public void execute() {
        ChatMemory.send(mMessage.getServerMessage());
    }
}
