// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.sdkstatemachine.init;

import com.evdedex.infra.messaging.BuildConfig;

public class InfraInitData {
    public InfraInitData(String accountName) {
    }

    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
