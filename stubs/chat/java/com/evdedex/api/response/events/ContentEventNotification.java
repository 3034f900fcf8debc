// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response.events;

import com.evdedex.api.response.model.Event;

import org.json.JSONObject;

public class ContentEventNotification {
    public String dialogId;
    public String originatorId;
    public Event event;

    public ContentEventNotification(JSONObject json) {
    }
}
