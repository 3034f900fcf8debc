// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.socket;

/**
 * No socket is opened: there is no server behind the stand-in, so requests are dropped.
 */
public class SocketManager {
    private static final SocketManager sInstance = new SocketManager();

    public static SocketManager getInstance() {
        return sInstance;
    }

    public void putGeneralHandlerMap(GeneralResponseHandler handler) {
    }

    public void send(BaseSocketRequest request) {
    }
}
