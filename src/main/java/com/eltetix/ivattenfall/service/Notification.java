/*
 * Builds and posts local notifications that open SplashActivity when tapped. create gets the
 * launch intent from getIntent, wraps it in a PendingIntent, then builds the notification. From
 * Android O it first gets a channel id from createNotificationChannel, which makes the channel on
 * the first call and only returns its id after that. The type string is parsed as a number and
 * used as both request code and notification id, so it must hold an integer.
 */
package com.eltetix.ivattenfall.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.R;

/**
 * Local notifications.
 */
public class Notification
{
    public static final String METER = "MeterReminderTime";
    public static final String SAVING_GOAL = "SavingGoalReminderTime";

    /**
     * Get an intent based on type
     *
     * @param context
     * @param type
     * @return
     */
    private static Intent getIntent(Context context, String type)
    {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("type", type);

        // Type 2 gets the meter reminder nav-method text and 6 or 66 the saving goal one, read
        // from string resources; any other type carries only the type extra. A null type throws
        // NullPointerException here.
        if (type.equals("2"))
        {
            intent.putExtra("nav-method", context.getString(R.string.adms_interaction_nav_notificatie_meter_reminder));
        }
        else if (type.equals("6") || type.equals("66"))
        {
            intent.putExtra("nav-method", context.getString(R.string.adms_interaction_nav_notificatie_saving_goal_reminder));
        }

        return intent;
    }

    /**
     * Create a notification
     * @param context
     * @param title
     * @param type
     * @param text
     */
    public static void create(Context context, String title, String type, String text)
    {

        final Intent intent = getIntent(context, type);
        // NEW_TASK lets the activity start from a non-activity context, and SINGLE_TOP reuses a
        // SplashActivity already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The type is the request code, so each type has its own PendingIntent; FLAG_UPDATE_CURRENT
        // replaces its extras with those of the latest call for that type.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(type), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        // From Android O a notification must name a channel, so only this branch creates one and
        // passes it. Both branches set the same content, icon, auto-cancel, vibration and lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel(context);
            // On O and later, the channel's own light and vibration settings apply instead of
            // these builder values.
            mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000);
        } else {
            // The vibrate array alternates wait and vibrate lengths in milliseconds, starting with
            // a one-second wait; the lights blink red three seconds on, three off.
            mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000);
        }


        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-numeric type has already failed at the PendingIntent step with
        // NumberFormatException. A second call with the same type replaces the notification on
        // screen.
        mNotificationManager.notify(Integer.valueOf(type), mBuilder.build());
    }

    /**
     * Create notification channel
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(Context context) {
        // The id of the channel.
        String id = "Nuon Notification Channel";

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If a channel exists under this id, it is returned untouched, so the settings below apply
        // only when the channel is first made.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);

        if(notificationChannel != null) {
            return id;
        }

        // The user-visible name of the channel.
        CharSequence name = "Nuon";

        // The user-visible description of the channel.
        String description = "Nuon notifications";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription(description);

        // Configure the notification channel.
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000});

        notificationManager.createNotificationChannel(notificationChannel);

        return id;
    }

    /**
     * Small icon for the notification; the white icon from Lollipop on.
     * @return
     */
    private static int getNotificationIcon() {
        // From Lollipop on, the system draws the small icon from its alpha channel only, so a
        // full-colour launcher icon would show as a plain silhouette.
        final boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.ic_launcher;
    }
}
