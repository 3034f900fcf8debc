// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.sdk;

import com.evdedex.api.response.types.CloseReason;

public class LPConversationData {
    private final String mId;
    private CloseReason mCloseReason;

    public LPConversationData(String id) {
        mId = id;
    }

    public void setCloseReason(CloseReason closeReason) {
        mCloseReason = closeReason;
    }

    public CloseReason getCloseReason() {
        return mCloseReason;
    }
}
