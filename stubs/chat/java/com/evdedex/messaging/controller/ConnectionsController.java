// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.messaging.Messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * There is no server behind the stand-in: no socket is ever open, a brand is ready for conversation
 * actions once it has been connected, and shutting down completes at once.
 */
public class ConnectionsController {
    private final Set<String> mConnectedBrands = new HashSet<>();

    public ConnectionsController(Messaging controller) {
    }

    public void initConnectionReceiver() {
    }

    public void addNewConnection(String brandId) {
    }

    public void connect(String brandId) {
        mConnectedBrands.add(brandId);
    }

    public void disconnect(String brandId) {
    }

    public void moveToBackground(String brandId, long timeout) {
    }

    public void moveToForeground(String brandId) {
    }

    public void serviceStarted(String brandId) {
    }

    public void serviceStopped(String brandId) {
    }

    public boolean isSocketOpen(String brandId) {
        return false;
    }

    public boolean isSocketReady(String brandId) {
        return mConnectedBrands.contains(brandId);
    }

    public void shutDown(ShutDownCompletionListener listener) {
        listener.shutDownCompleted();
    }

    public void clear() {
    }
}
