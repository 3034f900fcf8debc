// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.commands;

public class SendImageCommand {
    public void execute() {
    }
}
