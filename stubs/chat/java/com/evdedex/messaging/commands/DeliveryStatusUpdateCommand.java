// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DeliveryStatus;

public class DeliveryStatusUpdateCommand {
    public DeliveryStatusUpdateCommand(String socketUrl, String brandId, String conversationId, int contentEventId, DeliveryStatus status, DeliveryStatusUpdateInfo info) {
    }

    public void execute() {
    }
}
