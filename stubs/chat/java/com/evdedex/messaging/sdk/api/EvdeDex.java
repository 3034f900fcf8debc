// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.sdk.api;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.messaging_ui.MessagingUIFactory;
import com.evdedex.infra.messaging_ui.MessagingUiInitData;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;
import com.evdedex.standin.ChatMemory;

import java.util.Map;

/**
 * The app's entry point. Init, the conversation fragment, the callback, the active-conversation
 * check, ending the conversation and logout go through MessagingUIFactory, MessagingUi and
 * Messaging; the conversation itself is kept in ChatMemory. Every answer to the app arrives on the
 * main thread.
 */
public class EvdeDex {

    public static void initialize(Context context, InitEvdeDexProperties properties) {
        MessagingUIFactory.getInstance().init(context, new MessagingUiInitData(properties, null), null);
    }

    public static Fragment getConversationFragment(LPAuthenticationParams authKey, ConversationViewParams conversationViewParams) {
        return MessagingUIFactory.getInstance().getConversationFragment(initBrandId(), authKey, conversationViewParams);
    }

    public static void setCallback(EvdeDexCallback callback) {
        MessagingFactory.getInstance().getController().setCallback(callback);
    }

    /** There is no push server behind the stand-in: pushes reach it only through handlePushMessage. */
    public static void registerLPPusher(String brandId, String appId, String pushToken) {
    }

    /** There is no agent side behind the stand-in to show the profile to. */
    public static void setUserProfile(ConsumerProfile profile) {
    }

    /** Messaging answers on its query thread; the answer is handed on to the main thread. */
    public static void checkActiveConversation(final ICallback<Boolean, Exception> callback) {
        MessagingFactory.getInstance().getController().checkActiveConversation(initBrandId(), new ICallback<Boolean, Exception>() {
            @Override
            public void onSuccess(Boolean active) {
                Infra.instance.getApplicationHandler().post(() -> callback.onSuccess(active));
            }

            @Override
            public void onError(Exception exception) {
                Infra.instance.getApplicationHandler().post(() -> callback.onError(exception));
            }
        });
    }

    public static void resolveConversation() {
        MessagingFactory.getInstance().getController().resolveConversation(ChatMemory.getOpenConversationId(), initBrandId());
    }

    /** Works without initialize; Messaging.clear() on the way wipes the conversation. */
    public static void logOut(Context context, String brandId, String appId, LogoutEvdeDexCallback callback) {
        MessagingUiInitData initData = new MessagingUiInitData(new InitEvdeDexProperties(brandId, appId, null), null);
        MessagingUIFactory.getInstance().logout(context, initData, callback);
    }

    private static String initBrandId() {
        return MessagingUIFactory.getInstance().getMessagingUi().getInitBrandId();
    }

    /** The agent's line is the push's "message". The stand-in posts no notification of its own. */
    public static void handlePushMessage(Context context, Map<String, String> data, String brandId, boolean showNotification) {
        ChatMemory.receiveAgentLine(data.get("message"));
    }
}
