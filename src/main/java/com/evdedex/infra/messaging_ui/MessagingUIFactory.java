/*
 * Process-wide entry point for the messaging UI. It holds one MessagingUi and forwards each
 * IMessagingUi call to it. The MessagingUi is created lazily, and only init and logout create it.
 * Every other forwarding method uses the field directly, so init or logout has to run before them.
 * isInitialized is the one call that checks for null.
 */
package com.evdedex.infra.messaging_ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.evdedex.infra.Clearable;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.messaging_ui.configuration.UIConfigurationKeys;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

public class MessagingUIFactory implements IMessagingUi, Clearable {

    protected static MessagingUIFactory instance = null;
    protected MessagingUi mMessagingUi;

    protected MessagingUIFactory () { }

    /**
     * Double-checked locking on the class, so racing first callers share one factory.
     */
    public static MessagingUIFactory getInstance() {
        if (instance == null) {
            synchronized (MessagingUIFactory.class) {
                if (instance == null) {
                    instance = new MessagingUIFactory();

                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void init(Context context, MessagingUiInitData intiData, MessagingUiConfiguration configuration) {
        initializeMessagingUI();
        mMessagingUi.init(context, intiData, configuration);
    }

    // Init the controller instance
    private void initializeMessagingUI() {
        // A repeated init or logout reuses the existing MessagingUi instead of replacing it, so
        // its configuration and brand id carry over.
        if (mMessagingUi == null) {
            mMessagingUi = new MessagingUi();
        }
    }

    @Override
    public boolean isInitialized() {
        // False both before any init or logout and while the messaging layer reports that it is
        // not initialized.
        return mMessagingUi != null && mMessagingUi.isInitialized();
    }

    @NonNull
    protected MessagingUi createController() {
        return new MessagingUi();
    }

    public MessagingUi getMessagingUi() {
        return mMessagingUi;
    }

    @Override
    public void clear() {
        mMessagingUi.clear();
    }

    @Override
    public Fragment getConversationFragment(String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationParams) {
        return mMessagingUi.getConversationFragment(brandId, authKey, conversationParams);
    }

    @Override
    public boolean showConversation(Activity activity, String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationParams) {
        return mMessagingUi.showConversation(activity,brandId, authKey,conversationParams);
    }

    @Override
    public void hideConversation(Activity activity) {
        mMessagingUi.hideConversation(activity);
    }

    @Override
    public void onAgentAvatarTapped(String agentId) {
        mMessagingUi.onAgentAvatarTapped(agentId);
    }

    @Override
    public void shutDown(final ShutDownCompletionListener shutDownCompletionListener) {
        mMessagingUi.shutDown(shutDownCompletionListener);
    }

    @Override
    public void setConfiguration(MessagingUiConfiguration configuration){
        mMessagingUi.setConfiguration(configuration);
    }

    @Override
    public void logout(final Context context, final MessagingUiInitData data, final LogoutEvdeDexCallBack logoutCallback) {
        // Logout may be the first call on a fresh factory, so the controller is created here as
        // well as in init.
        initializeMessagingUI();

        mMessagingUi.logout(context,data, logoutCallback);
    }

    public UIConfigurationKeys getConfigurationKeys() {
        // Returns a new key holder on every call; nothing is cached.
        return new UIConfigurationKeys();
    }

    public void restart(){
        mMessagingUi.restart();
    }
}
