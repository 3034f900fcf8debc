/*
 * Broadcast receiver whose onReceive only stores the received context in mContext and does nothing
 * else.
 */
package com.eltetix.ivattenfall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogoutReceiver
        extends BroadcastReceiver {

    private static final String TAG = "LogoutReceiver";

    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
    }

}
