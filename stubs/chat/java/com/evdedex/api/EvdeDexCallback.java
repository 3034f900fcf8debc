// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * The app's listener for conversation events; EvdeDexEventsProxy delivers them on the main thread.
 */
public interface EvdeDexCallback {
    void onAgentAvatarTapped(AgentData agentData);

    void onConversationStarted(LPConversationData conversationData);

    void onConversationStarted();

    void onConversationResolved(LPConversationData conversationData);

    void onConversationResolved();

    void onConversationResolved(CloseReason closeReason);

    void onUserActionOnPreventedPermission(PermissionType permissionType);

    void onUserDeniedPermission(PermissionType permissionType, boolean doNotShowAgainMarked);

    void onError(TaskType type, String message);

    void onStructuredContentLinkClicked(String uri);

    void onAgentTyping(boolean isTyping);

    void onAgentDetailsChanged(AgentData agentData);

    void onTokenExpired();

    void onCsatSubmitted(String conversationId);

    void onCsatLaunched();

    void onCsatSkipped();

    void onCsatDismissed();

    void onConnectionChanged(boolean isConnected);

    void onConversationMarkedAsUrgent();

    void onConversationMarkedAsNormal();

    void onOfflineHoursChanges(boolean isOfflineHoursOn);
}
