// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.messaging.Messaging;

public class RegisterPusherCommand {
    public RegisterPusherCommand(Messaging controller, String appKey, String brandId, String appVersion) {
    }

    public void execute() {
    }
}
