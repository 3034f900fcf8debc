// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.log.logreporter.loggos;

public class LoggosMessage {
    public LoggosMessage(String level, String context, String message, String tag) {
    }
}
