// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.sdkstatemachine.logout;

public interface PreLogoutCompletionListener {
    void preLogoutCompleted();

    void preLogoutFailed(Exception e);
}
