// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.ICallback;

public class SendGenerateUploadTokenCommand {
    public SendGenerateUploadTokenCommand(String socketUrl, String brandId, String conversationId, String invitationId, ICallback callback) {
    }

    public void execute() {
    }
}
