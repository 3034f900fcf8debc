// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging;

import android.os.Handler;
import android.os.Looper;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.messaging.model.AgentData;

/**
 * Hands each event to the app's callback on the main thread; events without a callback are dropped.
 */
public class EvdeDexEventsProxy {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile EvdeDexCallback mCallback;

    public void setCallback(EvdeDexCallback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }

    private void post(final Event event) {
        mMainHandler.post(() -> {
            EvdeDexCallback callback = mCallback;
            if (callback != null) {
                event.fire(callback);
            }
        });
    }

    public void onConversationStarted(LPConversationData data) {
        post(callback -> {
            callback.onConversationStarted(data);
            callback.onConversationStarted();
        });
    }

    public void onConversationResolved(LPConversationData data) {
        post(callback -> {
            callback.onConversationResolved(data);
            callback.onConversationResolved(data.getCloseReason());
            callback.onConversationResolved();
        });
    }

    public void onCsatSubmitted(String conversationId) {
        post(callback -> callback.onCsatSubmitted(conversationId));
    }

    public void onAgentTyping(boolean isTyping) {
        post(callback -> callback.onAgentTyping(isTyping));
    }

    public void onAgentDetailsChanged(AgentData agentData) {
        post(callback -> callback.onAgentDetailsChanged(agentData));
    }

    public void onAgentAvatarTapped(AgentData agentData) {
        post(callback -> callback.onAgentAvatarTapped(agentData));
    }

    public void onStructuredContentLinkClicked(String uri) {
        post(callback -> callback.onStructuredContentLinkClicked(uri));
    }

    private interface Event {
        void fire(EvdeDexCallback callback);
    }
}
