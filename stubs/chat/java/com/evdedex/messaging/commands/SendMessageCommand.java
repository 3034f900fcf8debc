// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class SendMessageCommand {
    public SendMessageCommand(Messaging controller, String targetId, String brandId, MaskedMessage message) {
    }

    public void execute() {
    }
}
