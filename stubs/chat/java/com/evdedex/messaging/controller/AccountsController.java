// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.controller;

import com.evdedex.infra.LPAuthenticationParams;

public class AccountsController {
    public AccountsController(ClientProperties clientProperties) {
    }

    public void addNewAccount(String brandId) {
    }

    public Account getAccount(String brandId) {
        return null;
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
