// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.messaging_ui.notification;

public class NotificationController {
    public static final NotificationController instance = new NotificationController();

    public void clear() {
    }
}
