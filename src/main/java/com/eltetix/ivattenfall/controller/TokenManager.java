/*
 * Holds a bootstrap token and an access token in one lazily created shared instance; callers read
 * each through its getter, and staticTokensAreValid reports whether both are usable.
 */
package com.eltetix.ivattenfall.controller;

public class TokenManager {
    private static final String TAG = TokenManager.class.getSimpleName();

    private static TokenManager instance;

    private String staticBootstrapToken;
    private String staticAccessToken;

    private TokenManager() {

    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }

        return instance;
    }

    public String getStaticBootstrapToken() {
        return staticBootstrapToken;
    }

    public String getStaticAccessToken() {
        return staticAccessToken;
    }

    /**
     * True only when both tokens are non-null and non-empty; a null or empty string in either one
     * gives false.
     */
    public boolean staticTokensAreValid() {
        return staticBootstrapToken != null && staticBootstrapToken.length() > 0 &&
                staticAccessToken != null && staticAccessToken.length() > 0;
    }
}
