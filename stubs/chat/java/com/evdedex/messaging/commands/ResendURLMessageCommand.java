// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class ResendURLMessageCommand {
    public ResendURLMessageCommand(Messaging controller, String eventId, String targetId, String brandId, MaskedMessage message) {
    }

    public void execute() {
    }
}
