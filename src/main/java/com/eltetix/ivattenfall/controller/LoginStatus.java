/*
 * Keeps a single static login error message, starting empty, that any code can read or replace.
 */
package com.eltetix.ivattenfall.controller;

public class LoginStatus {

    private static String mErrorMsg = "";

    public static String getErrorMsg() {
        return mErrorMsg;
    }

    public static void setErrorMsg(String value) {
        mErrorMsg = value;
    }

}
