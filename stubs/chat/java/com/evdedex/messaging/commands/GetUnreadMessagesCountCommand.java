// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.ICallback;
import com.evdedex.messaging.Messaging;

public class GetUnreadMessagesCountCommand {
    public GetUnreadMessagesCountCommand(Messaging controller, String serverMessageId, String brandId, ICallback<Integer, Exception> callback) {
    }

    public void execute() {
    }
}
