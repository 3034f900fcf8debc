/*
 * Handles a Firebase registration-token refresh by reading the new token and passing it to
 * UserController. It then sets the "newtoken" flag in the private "notifications" preferences, so
 * code that reads that flag can tell a fresh token exists.
 */
package com.eltetix.ivattenfall.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.eltetix.ivattenfall.controller.UserController;

public class NuonInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "NuonInstanceIdService";

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshing GCM Registration Token refreshToken = " + refreshToken);

        UserController.getInstance().setDeviceToken(refreshToken);

        SharedPreferences sharedPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("newtoken", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
