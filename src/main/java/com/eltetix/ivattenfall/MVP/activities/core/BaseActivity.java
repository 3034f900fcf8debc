/*
 * Adds shared lifecycle behaviour on top of the toolbar activity. Analytics tracking starts in
 * onResume and stops in onPause, so each screen is tracked while it is in the foreground. It also
 * watches touches to close the soft keyboard when the user taps outside a focused text field. The
 * other overrides only pass through to the superclass.
 */
package com.eltetix.ivattenfall.MVP.activities.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eltetix.ivattenfall.util.TrackingHelper;

public abstract class BaseActivity extends BaseToolBarActivity {

    private static final String TAG = "BaseActivity";

    // Init
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Action menu
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    // Override methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onPause, so subclasses that override onResume or onPause
        // must call super to keep the pair balanced.
        TrackingHelper.startActivity(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingHelper.stopActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Hide keyboard after focus change outside EditText
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, since dispatching may move focus. w below
        // is the focus after dispatch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the screen-space touch into the coordinate space of w's parent so it can be
            // compared with w's bounds. With w's left at 20 and its screen x at 100, a raw touch
            // at 50 gives x = 50 + 20 - 100 = -30, which is left of 20 and so outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only a finished tap (ACTION_UP) outside the field's bounds hides the keyboard. Taps
            // inside the field and other actions leave it open.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result of normal dispatch is returned unchanged, so hiding the keyboard never
        // consumes the touch.
        return ret;
    }
}
