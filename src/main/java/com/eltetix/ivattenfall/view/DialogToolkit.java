package com.eltetix.ivattenfall.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Navigator;

/**
 * The app's plain alert dialogs: title, message and buttons. The blocking ones (force update,
 * maintenance) cannot be cancelled and close the app when confirmed.
 */
public class DialogToolkit {

    /**
     * A newer version is required: the button opens the store page and closes the app.
     */
    public static void showForceUpdateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_force_update_title)
                .setMessage(R.string.dialog_force_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_force_update_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.toAppStorePage(context);
                        if (context instanceof Activity) {
                            ((Activity) context).finishAffinity();
                        }
                    }
                })
                .show();
    }

    /**
     * The backend is under maintenance: confirming closes the app.
     */
    public static void showUnderMaintenanceDialog(final Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            ((Activity) context).finishAffinity();
                        }
                    }
                })
                .show();
    }

    /**
     * The splash screen stops at this dialog; confirming closes it.
     */
    public static void showUnderMaintenanceDialogFromSplash(final FragmentActivity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Asks to confirm logging off; the callback runs only on yes.
     */
    public static void showLogoff(Activity activity, final DialogToolkitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_logoff_title)
                .setMessage(R.string.dialog_logoff_message)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinished(null);
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /**
     * Information with an OK button; a null title shows none. The dialog is a plain AlertDialog,
     * so the fragment manager is not needed.
     */
    public static void showInfo(Activity activity, String title, String message, FragmentManager fragmentManager) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Notice that the app drops support for this Android version (API 22 and lower). Confirming
     * stores R.string.prefs_eol_msg in the R.string.prefs_app preferences, so MainActivity does
     * not show it again.
     */
    public static void showAndroidEOLDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_eol_title)
                .setMessage(R.string.dialog_eol_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences(activity.getString(R.string.prefs_app), Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(activity.getString(R.string.prefs_eol_msg), true)
                                .apply();
                    }
                })
                .show();
    }

    public static void showCallDialog(Activity activity, String title, String openingTimes, String phoneNumber, int permissionRequestCode) {
        showCallDialog(activity, title, openingTimes, phoneNumber, activity.getString(R.string.dialog_call), permissionRequestCode);
    }

    /**
     * Offers to call the "tel:" number. Without CALL_PHONE the button asks for it with the given
     * request code and the activity dials in onRequestPermissionsResult; with it, it dials at once.
     */
    public static void showCallDialog(final Activity activity, String title, String message, final String phoneNumber, String callButtonText, final int permissionRequestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(callButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, permissionRequestCode);
                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber)));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showEndChatDialog(Activity activity, String title, String message, final DialogToolkitAcceptCancelCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.acceptDialogPressed(which);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancelDialogPressed(which);
                    }
                })
                .show();
    }

    public static void showErrorDialog(Activity activity, String message) {
        showErrorDialog(activity, R.string.dialog_error_title, -1, message);
    }

    /**
     * Every caller passes -1 for messageRes: the dialog shows the given message alone.
     */
    public static void showErrorDialog(Activity activity, int titleRes, int messageRes, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showLoginFailedDialog(FragmentActivity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_login_failed_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Offers help by chat; yes opens ClientServiceActivity marked as opened from messaging
     * assistance (R.string.messaging_assistance_bundlekey = true).
     */
    public static AlertDialog showMessagingAssistanceDialog(final Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_messaging_assistance_chat, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extra = new Bundle();
                        extra.putBoolean(activity.getString(R.string.messaging_assistance_bundlekey), true);
                        Navigator.toActivity(activity, ClientServiceActivity.class, extra);
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }
}
