// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.utils;

public class MaskedMessage {
    private final String mServerMessage;

    public MaskedMessage(String message) {
        mServerMessage = message;
    }

    public String getServerMessage() {
        return mServerMessage;
    }

    public void setServerMessage(String serverMessage) {
    }

    public void setDbMessage(String dbMessage) {
    }
}
