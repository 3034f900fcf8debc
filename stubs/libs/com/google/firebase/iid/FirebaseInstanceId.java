/*
 * Stand-in for Firebase's FirebaseInstanceId (not served by any registry here). No push server
 * exists: the token is the one last handed to FirebaseInstanceIdService in its start intent
 * (extra "token"), null until then.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
