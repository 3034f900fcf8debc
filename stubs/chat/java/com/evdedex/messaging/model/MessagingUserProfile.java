// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

public abstract class MessagingUserProfile {
    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getNickname();

    public abstract String getAvatarUrl();

    public abstract String getDescription();
}
