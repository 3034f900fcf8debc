/*
 * Turns incoming Firebase push messages into system notifications. onMessageReceived sorts each
 * payload into an app message (type, title and msg keys) or an EvdeDex message, which first goes
 * to the EvdeDex SDK; both paths then call showNotification. showNotification asks
 * isApplicationSentToBackground which screen tops the most recent task, picks the activity to open
 * from that status and the message type, and posts the notification. Every notification uses the
 * same id, so a new one replaces the one shown before.
 */
package com.eltetix.ivattenfall.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.NotificationType;

import java.util.List;
import java.util.Map;

public class NuonMessagingService extends FirebaseMessagingService {

    private static final String TAG = "NuonMessagingService";

    public NuonMessagingService() {
    }

    /**
     * Result of isApplicationSentToBackground; RUNNING_IN_BACKGROUND only means an activity of
     * this app's package, other than the login screen, is on top of the most recent task.
     */
    public enum Status {
        RUNNING_IN_BACKGROUND, NOT_RUNNING, ON_LOGIN_PAGE
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();

        Log.d(TAG, "FirebaseMessage: RECEIVED A MESSAGE");
        String action = (String) data.get("type");
        String msg_title = (String) data.get("title");
        String msg_body = (String) data.get("msg");

        // A message counts as an app notification only when type, title and msg are all present;
        // any other non-empty payload is passed to EvdeDex.
        if (action != null && msg_title != null && msg_body != null) {
            //todo internal notification do something
            showNotification(NotificationType.NUON_NOTIFICATION, action, msg_title, msg_body);
        } else if (remoteMessage.getData().size() > 0) {
            // Handle if message arrives for EvdeDex
            EvdeDex.handlePushMessage(this, remoteMessage.getData(), getString(R.string.lp_brand_id), false);

            // For EvdeDex pushes the text comes from the "message" key and the title is always
            // the app name; the action is empty, so the action switch hits its default branch.
            msg_body = (String) remoteMessage.getData().get("message");
            msg_title = getString(R.string.app_name);
            msg_body = (String) remoteMessage.getData().get("message");
            showNotification(NotificationType.LIVE_PERSON_NOTIFICATION, "", msg_title, msg_body);
        }
    }

    /**
     * Looks only at the top activity of the most recent task. The login check comes first, so
     * LoginActivity gives ON_LOGIN_PAGE; another package on top, or no task at all, gives
     * NOT_RUNNING; any other activity of this app gives RUNNING_IN_BACKGROUND, whether or not it
     * is visible.
     */
    public static Status isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            Log.d(TAG, "isApplicationSentToBackground: " + topActivity.getClassName() + "   " + LoginActivity.class.toString());
            if (topActivity.getClassName().equals(LoginActivity.class.getName())) {
                return Status.ON_LOGIN_PAGE;
            }
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return Status.NOT_RUNNING;
            }

            return Status.RUNNING_IN_BACKGROUND;
        }

        return Status.NOT_RUNNING;
    }


    /**
     * Picks the target activity from the app status: SplashActivity when not running (and by
     * default), LoginActivity when the login page is on top. When running, it opens
     * TermijnBedragManagerActivity for app messages and ClientServiceActivity for EvdeDex
     * messages. Any other type while running leaves intent null, and nothing is posted.
     */
    private void showNotification(NotificationType notificationType, String action, String title, String message) {
        Intent intent = null;
        Status appStatus = isApplicationSentToBackground(this);

        Log.d(TAG, "showNotification iVattenfallApp.c xxxxxxxxxxxxxxxx = " + appStatus);

        switch (appStatus) {

            case NOT_RUNNING:
                intent = new Intent(getBaseContext(), SplashActivity.class);
                break;
            case ON_LOGIN_PAGE:
                intent = new Intent(getBaseContext(), LoginActivity.class);
                break;
            case RUNNING_IN_BACKGROUND:
                switch (notificationType) {
                    case NUON_NOTIFICATION:
                        intent = new Intent(getBaseContext(), TermijnBedragManagerActivity.class);
                        break;
                    case LIVE_PERSON_NOTIFICATION:
                        intent = new Intent(getBaseContext(), ClientServiceActivity.class);
                        break;
                }
                break;
            default:
                intent = new Intent(getBaseContext(), SplashActivity.class);
                break;
        }

        if (intent != null) {
            // SINGLE_TOP reuses the target activity when it is already on top of its task instead
            // of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The type's id travels as an extra under the FLAG_FROM_NOTIFICATION key, so the
            // opened screen can read which kind of notification launched it.
            intent.putExtra(getString(R.string.FLAG_FROM_NOTIFICATION), notificationType.getId());

            // With request code 0 and FLAG_UPDATE_CURRENT, notifications that open the same
            // activity share one PendingIntent, and its extras are replaced by the newest ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
            builder.setAutoCancel(true);

            builder.setContentTitle(title);
            builder.setContentText(message);

            builder.setSmallIcon(getNotificationIcon());
            builder.setContentIntent(pendingIntent);

            Notification notification;
            // Category and high priority are set only on API 21 and above; older versions keep the
            // builder defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_MESSAGE)
                        .setPriority(Notification.PRIORITY_HIGH);
            }

            // action is never null here: the app path checked it, and the EvdeDex path passes "",
            // which falls to default. Both branches only log and leave the builder unchanged.
            switch (action) {
                //todo add each action for each notification type
                case "OpenNtmScreen":
                    Log.d(TAG, "showTestNotification: open ntm screen");
                    break;
                default:
                    Log.e(TAG, "showTestNotification: ");
            }

            notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id means each new notification replaces the previous one instead of adding
            // another.
            int id = 999;
            notificationManager.notify(id, notification);
        }
    }

    /**
     * API 21 and above use notification_icon; earlier versions use the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.ic_launcher;
    }

}
