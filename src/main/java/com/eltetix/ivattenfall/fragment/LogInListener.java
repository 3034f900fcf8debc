/*
 * Callback contract for observers of a login attempt's start, failure and success.
 */
package com.eltetix.ivattenfall.fragment;

public interface LogInListener {

    void onStartLogIn();

    void onLogInFailed();

    void onLoggedIn();
}
