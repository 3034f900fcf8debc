/*
 * Carries the result of a login: an access token, two further API tokens, an account status, an
 * invalid flag and a map of headers that callers build up with putHeader.
 */
package com.eltetix.ivattenfall.model;

import java.util.HashMap;

public class LoginModel {
	private String accessToken;
	private String mijnNuonApiV2BootstrapToken;
    private String accountStatus;
	/**
	 * Starts as an empty map; setHeaders swaps in the caller's map, after which putHeader writes
	 * into that same map.
	 */
	private HashMap<String, String> headers = new HashMap<>();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getMijnNuonApiV2BootstrapToken() {
        return mijnNuonApiV2BootstrapToken;
    }

    public void setMijnNuonApiV2BootstrapToken(String mijnNuonApiV2BootstrapToken) {
        this.mijnNuonApiV2BootstrapToken = mijnNuonApiV2BootstrapToken;
    }

    /**
     * A repeated key overwrites the earlier value, since HashMap keeps one value per key.
     */
    public void putHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * Starts as an empty string, unlike the other tokens, which stay null until set.
     */
    private String mijnNuonApiV2WSO2Token = "";

    public String getMijnNuonApiV2WSO2Token() {
        return mijnNuonApiV2WSO2Token;
    }

    public void setMijnNuonApiV2WSO2Token(String mijnNuonApiV2WSO2Token) {
        this.mijnNuonApiV2WSO2Token = mijnNuonApiV2WSO2Token;
    }

    private boolean invalid;

    public boolean isInvalid() {
        return invalid;
    }


    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }
}
