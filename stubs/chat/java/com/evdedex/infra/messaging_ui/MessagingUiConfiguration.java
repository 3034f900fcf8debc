// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.messaging_ui;

import java.util.HashMap;

public class MessagingUiConfiguration {
    private final HashMap<String, Object> mFeatures = new HashMap<>();

    public HashMap<String, Object> getAllFeatures() {
        return mFeatures;
    }
}
