// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class SendMessageWithURLCommand {
    public SendMessageWithURLCommand(Messaging controller, String targetId, String brandId, MaskedMessage message, String url, String title, String description, String imageUrl, String siteName) {
    }

    public void execute() {
    }
}
