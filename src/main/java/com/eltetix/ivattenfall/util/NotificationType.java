package com.eltetix.ivattenfall.util;

/**
 * Where the app was opened from. The id travels as an int in the intent extra and the
 * "notifications" preference keyed by R.string.FLAG_FROM_NOTIFICATION, so the ids must not change.
 */
public enum NotificationType {
    NULL_NOTIFICATION(0),
    NUON_NOTIFICATION(1),
    LIVE_PERSON_NOTIFICATION(2);

    private final int id;

    NotificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id gives NULL_NOTIFICATION.
     */
    public static NotificationType fromInteger(int id) {
        for (NotificationType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return NULL_NOTIFICATION;
    }
}
