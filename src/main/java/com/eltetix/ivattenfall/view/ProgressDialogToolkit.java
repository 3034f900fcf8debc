/*
 * Shows, updates and hides one app-wide loading dialog held in a single static field, so callers
 * never keep a reference of their own. Every show overload goes through show(Context), which first
 * dismisses any current dialog and then builds a non-cancelable one from the loader layout. The
 * message and percent overloads then write into that layout's text views. The update and reset
 * methods change the dialog in place and only log an error when no dialog exists. hide dismisses
 * it and clears the field.
 */
package com.eltetix.ivattenfall.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class ProgressDialogToolkit {

  private final static String TAG = "ProgressDialogToolkit";
  /**
   * The current dialog, or null when none exists; the update methods read it and do nothing
   * visible when it is null.
   */
  private static ProgressDialog sProgressDialog;

  public static void hide() {
    if (sProgressDialog != null && sProgressDialog.isShowing()) {
      try {
        sProgressDialog.dismiss();
      }
      catch (Exception e) {
        e.printStackTrace();
        TrackingHelper.logException(e);
      }
    }
    else {
      Log.e(TAG, "hide: already hidden");
    }
    // Cleared even when the dialog was not showing, so later update calls find null and only log.
    sProgressDialog = null;
  }

  public static void show(Context mContext) {
    Log.d(TAG, "show: ");
    // Dismissing first keeps at most one dialog referenced; otherwise the old one would stay on
    // screen with no way to hide it.
    hide();
    try {
      // BadTokenException is thrown when the context's window is gone; the field then stays null
      // from hide, so the overloads skip their text setup.
      sProgressDialog = ProgressDialog.show(mContext, null, null);
      if (sProgressDialog != null) {
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.setCancelable(false);
        sProgressDialog.setContentView(R.layout.dialog_loader);
        // Transparent window background, so only the loader layout is visible.
        sProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      else {
        Log.e(TAG, "show: sProgressDialog is null");
      }
    }
    catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
    }
  }

  public static void show(Context mContext, int stringId) {
    show(mContext);
    if (sProgressDialog != null) {
      TextView message = (TextView) sProgressDialog.findViewById(R.id.message);
      message.setTypeface((Typefaces.RobotoLight));
      message.setText(mContext.getString(stringId));
      TextView percentTv = (TextView) sProgressDialog.findViewById(R.id.percent);
      percentTv.setTypeface(Typefaces.RobotoLight);
      // Clears any earlier percent but leaves the view's visibility as the layout sets it.
      percentTv.setText("");
    }
  }

  public static void show(Context mContext, String message) {
    show(mContext);
    if (sProgressDialog != null) {
      TextView messageTV = (TextView) sProgressDialog.findViewById(R.id.message);
      messageTV.setTypeface((Typefaces.RobotoLight));
      messageTV.setText(message);
      TextView percentTv = (TextView) sProgressDialog.findViewById(R.id.percent);
      percentTv.setTypeface(Typefaces.RobotoLight);
      percentTv.setText("");
    }
  }

  public static void show(Context mContext, String message, int percent) {
    show(mContext);
    if (sProgressDialog != null) {
      TextView messageTV = (TextView) sProgressDialog.findViewById(R.id.message);
      messageTV.setTypeface((Typefaces.RobotoLight));
      messageTV.setText(message);
      TextView percentTv = (TextView) sProgressDialog.findViewById(R.id.percent);
      percentTv.setTypeface(Typefaces.RobotoLight);
      percentTv.setVisibility(View.VISIBLE);
      // For example, percent 45 is shown as "45%".
      percentTv.setText(percent + "%");
    }
  }

  /**
   * The value is not checked against a range, so 150 is shown as "150%".
   */
  public static void update(int percent) {
    Log.d(TAG, "update percent = " + percent);
    if (sProgressDialog != null) {
      TextView percentTv = (TextView) sProgressDialog.findViewById(R.id.percent);
      if (percentTv != null) {
        percentTv.setTypeface(Typefaces.RobotoLight);
        percentTv.setVisibility(View.VISIBLE);
        percentTv.setText(percent + "%");
      }
    }
    else {
      Log.e(TAG, "update: error");
    }
  }

  public static void update(String message) {
    Log.d(TAG, "update percent = " + message);
    if (sProgressDialog != null) {
      TextView messageTV = (TextView) sProgressDialog.findViewById(R.id.message);
      messageTV.setTypeface((Typefaces.RobotoLight));
      messageTV.setText(message);
    }
    else {
      Log.e(TAG, "update: error");
    }
  }

  /**
   * Keeps the percent view visible but empty, unlike hide, which removes the dialog.
   */
  public static void resetPercentage() {
    if (sProgressDialog != null) {
      TextView percentTv = (TextView) sProgressDialog.findViewById(R.id.percent);
      if (percentTv != null) {
        percentTv.setTypeface(Typefaces.RobotoLight);
        percentTv.setVisibility(View.VISIBLE);
        percentTv.setText("");
      }
    }
    else {
      Log.e(TAG, "update: error");
    }
  }
}
