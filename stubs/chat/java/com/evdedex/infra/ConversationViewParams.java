// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra;

import java.io.Serializable;

/**
 * How the conversation screen is shown. viewOnly hides the input line.
 */
public class ConversationViewParams implements Serializable {
    private final boolean mViewOnly;

    public ConversationViewParams(boolean viewOnly) {
        mViewOnly = viewOnly;
    }

    public boolean isViewOnly() {
        return mViewOnly;
    }

    public CampaignInfo getCampaignInfo() {
        return null;
    }
}
