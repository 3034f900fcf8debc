// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.messaging.Messaging;

/**
 * There is no server behind the stand-in: no socket is ever open, and shutting down completes at once.
 */
public class ConnectionsController {
    public ConnectionsController(Messaging controller) {
    }

    public void initConnectionReceiver() {
    }

    public void addNewConnection(String brandId) {
    }

    public void connect(String brandId) {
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
        return false;
    }

    public void shutDown(ShutDownCompletionListener listener) {
        listener.shutDownCompleted();
    }

    public void clear() {
    }
}
