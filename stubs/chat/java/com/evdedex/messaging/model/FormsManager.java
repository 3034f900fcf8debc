// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

public class FormsManager {
    public Form getForm(String invitationId) {
        return null;
    }

    public void updateForm(String invitationId, String readOtk, String writeOtk) {
    }

    public void updateForm(String invitationId, String submissionId) {
    }
}
