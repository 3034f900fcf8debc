package com.eltetix.ivattenfall.MVP.activities.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.nointernet.NoInternetActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.app.iVattenfallApp;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.http.InternetHelperTask;
import com.eltetix.ivattenfall.util.Typefaces;

/**
 * The core activity class providing common functionality for other activities that requires such
 * common behavior.
 */
public class CoreActivity extends AppCompatActivity {

	private final static String TAG = "CoreActivity";
    public final int CONFIRMATION_MESSAGE_TYPE_ID = 0;
	public final int ERROR_MESSAGE_TYPE_ID = 1;
	private View confView;
	private ViewGroup root;
	private Runnable hideConfirmationRunnable = new Runnable() {
		@Override
		public void run() {
			hideConfirmation();
		}
	};
	private Handler hideConfirmationHandler = new Handler();
	private boolean confirmationPanelReady = true;
	/**
	 * Set when onPause cancels a pending hide, so onResume knows to post it again.
	 */
	private boolean hideConfirmationCancelled = false;
    private final int currentapiVersion = Build.VERSION.SDK_INT;

    // Flag to tell that the current build is a test build so that the app should action particular events (like login) in test mode
    protected boolean IS_INSTRUMENTATION_TEST = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: " + this.getLocalClassName());
        // Retrieves the test mode flag from the extras; it is only honoured in debuggable builds
        IS_INSTRUMENTATION_TEST = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && getIntent().getBooleanExtra("IS_INSTRUMENTATION_TEST", false);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
		// Cached here because showConfirmation adds its panel to this frame; a layout without
		// R.id.content_frame leaves root null and the first confirmation fails.
		root = (ViewGroup) findViewById(R.id.content_frame);
	}

	@Override
    protected void onStart() {
        super.onStart();
        ((iVattenfallApp) getApplication()).startAppInitCall(this);
		// Runs on every start, so a message passed in the launching intent is shown once and then
		// its type key is removed so a later restart does not show it again.
		showConfirmationBundle(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only check if the user is logged in when the app is not running in test mode.
        if(!IS_INSTRUMENTATION_TEST) {
            checkUserLoggedIn();
        }
        // Restarts a hide that was cancelled in onPause so the panel can be used again.
        if (hideConfirmationCancelled) {
            hideConfirmationCancelled = false;
            hideConfirmationHandler.post(hideConfirmationRunnable);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
        // Cancels a pending hide while paused; onResume posts it again so the panel hides and
        // confirmationPanelReady is set back to true.
        hideConfirmationCancelled = !confirmationPanelReady;
        hideConfirmationHandler.removeCallbacks(hideConfirmationRunnable);
	}

    @Override
    protected void onStop() {
        super.onStop();
        ((iVattenfallApp) getApplication()).stopForceUpdateCall();
    }

    /**
     * If the user is not logged in, the app will be redirected to Splash page.
     * If the user is logged in but there is no internet connection, the no internet page is shown.
     */
    private void checkUserLoggedIn() {
        Log.d(TAG, "checkUserLoggedIn: ");
        // A null business partner id is treated as logged out; an empty string is not, and goes on
        // to the connectivity check.
        final String BPID = UserController.getInstance().getBpid();
        if (BPID == null) {
            Intent splashIntent = new Intent(CoreActivity.this, SplashActivity.class);
            // Clears activities above an existing splash instance so back does not return to
            // screens that need a login.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            finish();
            // Must come right after startActivity/finish for the custom transition to replace the
            // default one.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else if (!InternetHelperTask.isConnected(CoreActivity.this)) {
            startActivity(new Intent(CoreActivity.this, NoInternetActivity.class));
        }
    }

    /**
     *  Display error message
     *
     * @param instructionMessage
     */
    public void showErrorMessage(String instructionMessage, ErrorFragment.OnDismissListener dismissListener) {
	    Log.d(TAG, "showErrorMessage: ");
        // At most one error fragment is shown at a time; a second call while one is attached is
        // dropped, not queued.
        if(getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_error_fragment)) != null)
            return;
	    Log.d(TAG, "showErrorMessage: 1");

        try {
            ErrorFragment errorFragment = new ErrorFragment();
            if (dismissListener != null)
                errorFragment.setCallback(dismissListener);

            errorFragment.setInstruction(instructionMessage);
            getSupportFragmentManager().
                    beginTransaction().
                    addToBackStack(getString(R.string.tag_error_fragment)).
                    setCustomAnimations(R.anim.animation_show_from_top,
                            R.anim.animation_hide_from_top,
                            R.anim.animation_show_from_top,
                            R.anim.animation_hide_from_top).
                    add(R.id.content_frame,
                            errorFragment,
                            getString(R.string.tag_error_fragment)).commitAllowingStateLoss();
        }catch (IllegalStateException e) {
        }
    }

    /**
     * Bundle for confirmation message
     * @param confirmationMessage
     * @param displayTimeInMilliseconds
     * @return  Bundle
     */
	public Bundle getConfirmationBundle(String confirmationMessage, int displayTimeInMilliseconds) {
		Bundle bundle = new Bundle();
		bundle.putInt(getString(R.string.bundle_message_type), CONFIRMATION_MESSAGE_TYPE_ID);
		bundle.putString(getString(R.string.bundle_message_content), confirmationMessage);
		// The timer is the delay before hideConfirmation is posted, for example 3000 hides the
		// panel after three seconds.
		bundle.putInt(getString(R.string.bundle_message_timer),displayTimeInMilliseconds);
		return bundle;
	}

    /**
     * Bundle for error fragment (ErrorFragment),
     * @param confirmationMessage
     * @return  Bundle
     */
    public Bundle getErrorBundle(String confirmationMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.bundle_message_type), ERROR_MESSAGE_TYPE_ID);
        bundle.putString(getString(R.string.bundle_message_content), confirmationMessage);
        return bundle;
    }

	public void showConfirmationBundle(Bundle confirmationBundle){
		// Bundles without a message type, including ordinary intent extras, are ignored.
		if(confirmationBundle != null && confirmationBundle.containsKey(getString(R.string.bundle_message_type))) {
			switch (confirmationBundle.getInt(getString(R.string.bundle_message_type))){
				case CONFIRMATION_MESSAGE_TYPE_ID:
					showConfirmation(confirmationBundle.
                                    getString(getString(R.string.bundle_message_content)),
							        confirmationBundle.
                                    getInt(getString(R.string.bundle_message_timer)));
                    getIntent().removeExtra(getString(R.string.bundle_message_type));
					break;

                case ERROR_MESSAGE_TYPE_ID:
                    showErrorMessage(confirmationBundle.
                            getString(getString(R.string.bundle_message_content)), null);
                    // Only the type key is removed; content and timer stay in the intent but are
                    // ignored without it.
                    getIntent().removeExtra(getString(R.string.bundle_message_type));
                    break;

                default:
					break;
			}
		}
	}

	/**
	 * Show confirmation view and hide it after the given delay
	 * @param msg
	 * @param delayInMillisec
	 */
	public void showConfirmation(final String msg, final int delayInMillisec) {
		// The flag is read here on the caller's thread but cleared inside the UI runnable, so two
		// quick calls from one thread can both pass this check.
		if (confirmationPanelReady) {
		    Log.d(TAG, "showConfirmation: ");
		    runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "run: 1");
					confirmationPanelReady = false;
					Log.d(TAG, "run confView = " + confView);
					// The panel is inflated and added only once per activity, then reused for
					// every later message.
					if (confView == null) {
						confView = getLayoutInflater().inflate(R.layout.fragment_confirmation, null);
						root.addView(confView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					}
					TextView textView = (TextView) confView.findViewById(R.id.text_confirmation);
					textView.setTypeface(Typefaces.RobotoLight);
					textView.setText(msg);
					Animation popin = AnimationUtils.loadAnimation(CoreActivity.this, R.anim.animation_show_from_top);
					// Fill-after keeps the panel at its shown position after the animation ends
					// instead of snapping back.
					popin.setFillAfter(true);
					popin.setFillEnabled(true);
					confView.startAnimation(popin);
					hideConfirmationHandler.postDelayed(hideConfirmationRunnable, delayInMillisec);
				}
			});
		}
	}

	/**
	 * Hide confirmation view
	 */
	public void hideConfirmation(){
		Log.d(TAG, "hideConfirmation: 1");
		// Nothing to hide if no confirmation was ever shown; the ready flag is left unchanged.
		if(confView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "hideConfirmation: 2");
					Animation pophide = AnimationUtils.loadAnimation(CoreActivity.this, R.anim.animation_hide_from_top);
					pophide.setFillAfter(true);
					pophide.setFillEnabled(true);
					pophide.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// A new confirmation is accepted only after the hide animation has
							// fully finished.
							confirmationPanelReady = true;
						}
					});
					confView.startAnimation(pophide);
				}
			});
		}
	}
}
