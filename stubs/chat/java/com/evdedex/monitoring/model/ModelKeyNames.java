// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.model;

public class ModelKeyNames {
    public static final String CAMPAIGN_ID = "campaignId";
    public static final String ENGAGEMENT_ID = "engagementId";
    public static final String ENGAGEMENT_REVISION = "engagementRevision";
    public static final String CONTEXT_ID = "contextId";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String STATUS = "status";
}
