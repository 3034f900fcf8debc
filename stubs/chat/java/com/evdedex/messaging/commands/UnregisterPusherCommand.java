// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

import com.evdedex.infra.ICallback;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.model.AmsUsers;

/**
 * Nothing is registered with a push server in the stand-in, so unregistering always succeeds.
 */
public class UnregisterPusherCommand {
    private final ICallback<Void, Exception> mCallback;

    public UnregisterPusherCommand(AccountsController accounts, AmsUsers users, String brandId, String appKey, ICallback<Void, Exception> callback, boolean isLogout) {
        mCallback = callback;
    }

    public void execute() {
        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }
}
