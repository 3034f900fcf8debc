// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.utils;

import android.os.Bundle;

public class LocalBroadcast {
    public static void sendBroadcast(String action, Bundle extras) {
    }
}
