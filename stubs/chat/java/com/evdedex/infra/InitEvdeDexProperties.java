// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public class InitEvdeDexProperties {
    private final String mBrandId;
    private final String mAppId;
    private final InitEvdeDexCallBack mInitCallBack;

    public InitEvdeDexProperties(String brandId, String appId, InitEvdeDexCallBack initCallBack) {
        mBrandId = brandId;
        mAppId = appId;
        mInitCallBack = initCallBack;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getAppId() {
        return mAppId;
    }

    public InitEvdeDexCallBack getInitCallBack() {
        return mInitCallBack;
    }
}
