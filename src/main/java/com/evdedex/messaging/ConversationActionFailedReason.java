/*
 * Two failure reasons that IMessaging's conversation actions can return.
 */
package com.evdedex.messaging;

public enum ConversationActionFailedReason {
    NO_NETWORK,
    CONVERSATION_NOT_ACTIVE
}
