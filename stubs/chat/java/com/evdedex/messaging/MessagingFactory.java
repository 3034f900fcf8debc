// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging;

import android.content.Context;

import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.LogoutProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;

/**
 * Owns the one Messaging controller and passes the lifecycle steps to it.
 */
public class MessagingFactory {
    private static final MessagingFactory sInstance = new MessagingFactory();
    private final Messaging mController = new Messaging();

    public static MessagingFactory getInstance() {
        return sInstance;
    }

    public Messaging getController() {
        return mController;
    }

    public void init(Context context, MessagingInitData initData, InitProcess initProcess) {
        mController.init(context, initData, initProcess);
    }

    public boolean isInitialized() {
        return mController.isInitialized();
    }

    public void logout(Context context, MessagingInitData initData, LogoutProcess logoutProcess) {
        mController.logout(context, initData, logoutProcess);
    }

    public void shutDown(ShutDownProcess shutDownProcess) {
        mController.shutDown(shutDownProcess);
    }
}
