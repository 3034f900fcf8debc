// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

public class SendCsatCommand {
    public SendCsatCommand(String socketUrl, String conversationId, int uId, int rate) {
    }

    public void execute() {
    }
}
