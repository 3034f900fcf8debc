// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.Form;

public class SendFormSubmissionMessageCommand {
    public SendFormSubmissionMessageCommand(Form form, MaskedMessage message, Messaging controller) {
    }

    public void execute() {
    }
}
