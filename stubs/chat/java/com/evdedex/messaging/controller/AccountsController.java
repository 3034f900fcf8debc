// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

import com.evdedex.infra.LPAuthenticationParams;

import java.util.HashMap;
import java.util.Map;

/** Keeps an account for each brand that Messaging has set up. */
public class AccountsController {
    private final Map<String, Account> mAccounts = new HashMap<>();

    public AccountsController(ClientProperties clientProperties) {
    }

    public void addNewAccount(String brandId) {
        if (!mAccounts.containsKey(brandId)) {
            mAccounts.put(brandId, new Account());
        }
    }

    public Account getAccount(String brandId) {
        return mAccounts.get(brandId);
    }

    public String getConnectionUrl(String brandId) {
        return null;
    }

    public void setLPAuthenticationParams(String brandId, LPAuthenticationParams params) {
    }

    public void setToken(String brandId, String token) {
    }

    public void clear() {
    }

    public static class Account {
        public boolean isAuthenticated() {
            return false;
        }
    }
}
