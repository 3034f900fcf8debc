// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

import com.evdedex.messaging.Messaging;

public class AmsReadController {
    public AmsReadController(Messaging controller) {
    }

    public void shutDown() {
    }
}
