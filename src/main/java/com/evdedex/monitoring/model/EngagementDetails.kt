/*
 * Holds the identifiers of one engagement, plus a mutable conversation id and status. The
 * companion invoke operator lets callers build one straight from a JSONObject with
 * EngagementDetails(json), reading each field by its ModelKeyNames key.
 */
package com.evdedex.monitoring.model

import org.json.JSONObject

class EngagementDetails(
        val campaignId: String,
        val engagementId: String,
        val engagementRevision: String,
        val contextId: String,
        var conversationId: String? = null,
        var status: String? = null
) {
    companion object {
        /**
         * Reads every field with optString, which gives an empty string instead of throwing when a
         * key is missing.
         */
        operator fun invoke(engagementDetailsJson: JSONObject): EngagementDetails {
            val campId: String = engagementDetailsJson.optString(ModelKeyNames.CAMPAIGN_ID)
            val engId: String = engagementDetailsJson.optString(ModelKeyNames.ENGAGEMENT_ID)
            val engRev: String = engagementDetailsJson.optString(ModelKeyNames.ENGAGEMENT_REVISION)
            val contextId: String = engagementDetailsJson.optString(ModelKeyNames.CONTEXT_ID)
            // Declared nullable, but optString returns a non-null string, so a parsed object holds
            // an empty conversationId or status where the key is absent, never null.
            val conversationId: String? = engagementDetailsJson.optString(ModelKeyNames.CONVERSATION_ID)
            val status: String? = engagementDetailsJson.optString(ModelKeyNames.STATUS)
            return EngagementDetails(
                    campaignId = campId,
                    engagementId = engId,
                    engagementRevision = engRev,
                    contextId = contextId,
                    conversationId = conversationId,
                    status = status
            )
        }
    }

    override fun toString(): String = "{campainId=$campaignId, engagementId=$engagementId, engagementRevision=$engagementRevision, contextId=$contextId, conversationId=$conversationId, status=$status}"
}
