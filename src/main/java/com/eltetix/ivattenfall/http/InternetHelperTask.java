/*
 * Reports whether the device has an active network by querying the system connectivity service.
 */
package com.eltetix.ivattenfall.http;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetHelperTask {
    public static Boolean isConnected(Context context){
        ConnectivityManager cm =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any non-null active network info counts as connected, and its connection state is not
        // checked; null gives false.
        return cm.getActiveNetworkInfo() != null;
    }
}
