// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

public abstract class Form {
    public enum FormStatus {
        ERROR
    }

    public abstract String getInvitationId();

    public abstract String getConversationId();

    public abstract String getEventId();

    public abstract String getSiteId();

    public abstract String getSubmissionId();

    public abstract String getFormTitle();

    public abstract String getOpenFormURL();

    public abstract void setFormStatus(FormStatus status);
}
