// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.utils;

import com.evdedex.infra.configuration.UIConfigurationKeys.IBrandingConfigurationKeys;

import java.util.HashMap;

public class BrandingWrapperUtil {
    private static final BrandingWrapperUtil sInstance = new BrandingWrapperUtil();
    private final HashMap<IBrandingConfigurationKeys, String> mValues = new HashMap<>();

    public static BrandingWrapperUtil getInstance() {
        return sInstance;
    }

    public boolean containsKey(IBrandingConfigurationKeys key) {
        return mValues.containsKey(key);
    }

    public void put(IBrandingConfigurationKeys key, String value) {
        mValues.put(key, value);
    }
}
