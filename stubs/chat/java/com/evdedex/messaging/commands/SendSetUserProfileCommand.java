// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.UserProfileBundle;

public class SendSetUserProfileCommand {
    public SendSetUserProfileCommand(Messaging controller, String brandId, UserProfileBundle userProfile) {
    }

    public void execute() {
    }
}
