// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

public class ClientProperties {
    public ClientProperties() {
    }

    public ClientProperties(String appId, String sdkVersion) {
    }

    public void clear() {
    }
}
