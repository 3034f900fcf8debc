// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.sdk.responses;

import com.evdedex.monitoring.model.EngagementWithSession;

public class LPSdeResponse {
    public LPSdeResponse(EngagementWithSession engagementWithSession) {
    }
}
