// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra;

public class ForegroundService {
    private static final ForegroundService sInstance = new ForegroundService();

    public static ForegroundService getInstance() {
        return sInstance;
    }

    public boolean isBrandForeground() {
        return false;
    }
}
