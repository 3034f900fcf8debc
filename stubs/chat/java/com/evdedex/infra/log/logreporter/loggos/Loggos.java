// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.log.logreporter.loggos;

public class Loggos {
    public void addMessage(LoggosMessage message) {
    }

    public void sendMessageImmediately(LoggosMessage message) {
    }
}
