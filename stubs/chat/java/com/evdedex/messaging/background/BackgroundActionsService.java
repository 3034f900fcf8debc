// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundActionsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
