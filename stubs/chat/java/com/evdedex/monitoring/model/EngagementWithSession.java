// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.model;

public class EngagementWithSession {
    public EngagementWithSession(String response) {
    }

    public String getSessionId() {
        return null;
    }

    public String getVisitorId() {
        return null;
    }
}
