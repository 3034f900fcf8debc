/*
 * Init parameters built on InfraInitData: the account name goes to the superclass, and this class
 * adds an app id and a brand id that are read back only through getters.
 */
package com.evdedex.messaging;

import com.evdedex.infra.sdkstatemachine.init.InfraInitData;

public class MessagingInitData extends InfraInitData {
    private String appId;
    private final String brandId;

    public MessagingInitData(String accountName, String appId, String brandId) {
        super(accountName);
        this.appId = appId;
        this.brandId = brandId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBrandId() {
        return brandId;
    }
}
