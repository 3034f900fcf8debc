// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitoringParams {
    public String getPageId() {
        return null;
    }

    public JSONArray getEntryPoints() {
        return null;
    }

    public JSONObject getEngagementAttributes() {
        return null;
    }
}
