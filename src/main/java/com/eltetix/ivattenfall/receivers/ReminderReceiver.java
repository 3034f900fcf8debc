package com.eltetix.ivattenfall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltetix.ivattenfall.service.BootJobService;
import com.eltetix.ivattenfall.service.ReminderService;

/**
 * Receives the reminder alarms that ReminderService sets and starts ReminderService with the
 * alarm's "type" extra. After a reboot (BOOT_COMPLETED) it has BootJobService set the stored
 * reminder again, as alarms do not survive a restart.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            BootJobService.enqueueWork(context, intent);
        } else {
            Intent reminderIntent = new Intent(context, ReminderService.class);
            reminderIntent.putExtra("type", intent.getStringExtra("type"));
            context.startService(reminderIntent);
        }
    }
}
