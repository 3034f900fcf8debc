/*
 * Holds the activity and status listener passed to the constructor, along with a current login
 * flow that starts at LoginFlow.UNITIALIZED.
 */
package com.eltetix.ivattenfall.http;

import android.app.Activity;

import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.fragment.LoginFlow;

public class WebPageEmulator {

    private static final String TAG = WebPageEmulator.class.getSimpleName();

    private Activity mActivity;
    private StatusListener listener;
    // Current flow.
    private LoginFlow mLoginFlow = LoginFlow.UNITIALIZED;

    public WebPageEmulator(Activity activity, StatusListener listener){
        mActivity = activity;
        this.listener = listener;
    }

}
