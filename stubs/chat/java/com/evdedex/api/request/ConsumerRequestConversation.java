// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.request;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.CampaignInfo;

public class ConsumerRequestConversation {
    public ConsumerRequestConversation(String appId, TTRType ttrType, String brandId, String skill, CampaignInfo campaignInfo) {
    }

    public String toJsonString(long requestId) {
        return null;
    }
}
