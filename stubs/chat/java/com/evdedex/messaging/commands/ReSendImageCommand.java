// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.messaging.Messaging;

public class ReSendImageCommand extends SendImageCommand {
    public ReSendImageCommand(Messaging controller, String targetId, String brandId, String contentType, String imagePath, String thumbnailPath, String imageTypeExtension, String eventId, String message, long originalMessageTime, long fileRowId) {
    }
}
