// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand;

public class AmsUsers {
    public DataBaseCommand<MessagingUserProfile> getUserById(String userId) {
        return new DataBaseCommand<>(() -> null);
    }

    public String getConsumerId(String brandId) {
        return null;
    }

    public void clear() {
    }
}
