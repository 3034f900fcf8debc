// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.statemachine;

import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.sdkstatemachine.logout.PreLogoutCompletionListener;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

public interface LogoutProcess {
    void initForLogout();

    void preLogout(PreLogoutCompletionListener listener);

    void shutDownForLogout(ShutDownCompletionListener listener);

    void logout();

    LogoutEvdeDexCallBack getLogoutCallback();
}
