/*
 * Starts activities with optional extras, intent flags and a transition animation, and opens this
 * app's store listing. Every toActivity and toActivityNoAnim overload ends in the six-argument
 * toActivity, passing either the slide animations or 0 for both, which means no animation.
 */
package com.eltetix.ivattenfall.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eltetix.ivattenfall.R;

public class Navigator {

	public static void toActivity(final Activity containerActivity,
			final Class<?> target, Bundle bundle, int... flags) {
		toActivity(containerActivity, target, R.anim.slide_in_left,
				R.anim.slide_out_left, bundle, flags);
	}

	public static void toActivity(final Activity containerActivity,
			final Class<?> target) {
		toActivity(containerActivity, target, null);
	}

	public static void toActivityNoAnim(final Activity containerActivity,
			final Class<?> target) {
		toActivity(containerActivity, target, 0, 0, null);
	}

	public static void toActivityNoAnim(final Activity containerActivity,
			final Class<?> target, Bundle bundle, int... flags) {
		toActivity(containerActivity, target, 0, 0, bundle, flags);
	}

	/**
	 * Flags are added one by one, so they OR together, and an empty varargs array adds none.
	 * overridePendingTransition has to follow startActivity directly to change this transition.
	 */
	public static void toActivity(final Activity containerActivity,
			final Class<?> target, int animRes_in, int animRes_out,
			Bundle bundle, int... flags) {
		Intent intent = new Intent(containerActivity, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		for (int i = 0; i < flags.length; i++) {
			intent.addFlags(flags[i]);
		}
		containerActivity.startActivity(intent);
		containerActivity.overridePendingTransition(animRes_in, animRes_out);
	}

	public static void toActivityForResult(Activity containerActivity,
			Class<?> target, Bundle bundle, int requestCode) {
		Intent intent = new Intent(containerActivity, target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The same bundle goes into the intent extras and also into the options argument of
		// startActivityForResult.
		containerActivity.startActivityForResult(intent, requestCode, bundle);
		containerActivity.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	public static void toAppStorePage(Context context) {
		final String appPackageName = context.getPackageName();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
			// NEW_TASK is set because context may not be an Activity, and starting an activity
			// from such a context needs it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			// Reached when no app handles the store URI scheme; the web listing is tried next, and
			// a failure there is not caught.
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
