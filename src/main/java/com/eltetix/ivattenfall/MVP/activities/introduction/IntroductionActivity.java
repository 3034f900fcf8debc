/*
 * Drives an onboarding screen that offers a profile wizard and one "fill in meter reading" row per
 * non-smart meter type. It opens the profile, meter-reading and reminder screens for a result and
 * counts the finished steps. Two counters are shared by all the handlers: totalToComplete starts
 * at 1 for the profile step and grows by one per meter row, while amountComplete grows with each
 * successful step. refreshButtonStatus enables the finish button once the two counters match.
 * Every exit goes through showDashboard, which records the login, opens the main screen and closes
 * this one.
 */
package com.eltetix.ivattenfall.MVP.activities.introduction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingDetailActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ProfileActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ReminderActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.controller.mandate.MandateStatus;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.ArrayList;

public class IntroductionActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "IntroductionActivity";
    /**
     * Request codes passed to Navigator.toActivityForResult and matched again in onActivityResult
     * to tell which screen returned.
     */
    private final int METER_READING_RESULT = 1234;
    private final int PROFILE_RESULT_CODE = 7777;
    private final int REMINDER_RESULT_CODE = 7778;
    /**
     * Meter rows created in initView; each tag holds its MeterTypeModel so onMeterReadingComplete
     * can find the row for a returned meter.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    private Fragment mFragment;
    private TextView startProfileWizardButton;
    private boolean isProfileComplete = false;
    /**
     * Finished steps; business users start at 1 because their profile step is counted as done in
     * initView.
     */
    private int amountComplete = 0;
    /**
     * Starts at 1 for the profile step. For example, two manual meters give 3, and all three steps
     * must finish before the save button works.
     */
    private int totalToComplete = 1;
    /**
     * Chooses the intro text and makes the continue button skip the reminder dialog.
     */
    private boolean hasOnlySmartReader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        initDrawer();
        initToolbar(R.string.get_started);

        TrackingHelper.trackAppState(getString(R.string.adms_state_intro_overview));

        initView();
    }

    private void initView() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout_root);
        Typefaces.setTypefaces(viewGroup, Typefaces.RobotoRegular);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(Typefaces.RobotoMedium);

        TextView text = (TextView) findViewById(R.id.introduction_text);
        text.setTypeface(Typefaces.RobotoLight);

        hasOnlySmartReader = MeterController.getInstance().hasOnlySmartReader();
        if (hasOnlySmartReader) {
            text.setText(getString(R.string.introduction_text_smart_meter));
        } else {
            text.setText(getString(R.string.introduction_text));
        }

        startProfileWizardButton = (TextView) findViewById(R.id.startProfileWizardButton);
        startProfileWizardButton.setTypeface(Typefaces.RobotoRegular);

        // Business users get no profile step: the wizard button is hidden and the step is counted
        // as complete, so the counters can still meet.
        if (UserController.getInstance().getUser().isBusiness()) {
            startProfileWizardButton.setVisibility(View.GONE);
            text.setText(getString(R.string.introduction_business_text));
            isProfileComplete = true;
            amountComplete++;
        } else {
            startProfileWizardButton.setOnClickListener(this);
        }


        LinearLayout l = (LinearLayout) findViewById(R.id.layout_meters);
        // Rows are added only while the container is empty, so totalToComplete grows only when
        // rows are actually created.
        if (l.getChildCount() == 0) {
            ArrayList<MeterTypeModel> meters = MeterController.getInstance().getMeterTypes();

            for (final MeterTypeModel model : meters) {
                // Smart-reader meters get no row and do not add to totalToComplete.
                if (!model.isSmartReader()) {
                    LinearLayout topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_default, null);
                    TextView textView = (TextView) topLayout.findViewById(R.id.text);
                    textView.setTypeface(Typefaces.RobotoRegular);
                    textView.setText(model.getName() + " " + getString(R.string.fill_in_meter_reading_small_caps));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMeterReadingDetailFragment(model);
                        }
                    });
                    textView.setTag(model);
                    textViews.add(textView);

                    totalToComplete++;
                    l.addView(topLayout);
                }
            }
        }

        Button button = (Button) findViewById(R.id.button_continue);
        button.setTypeface(Typefaces.RobotoRegular);
        button.setOnClickListener(this);

        // The save button gets no listener here; it stays inert until refreshButtonStatus finds
        // every step complete.
        button = (Button) findViewById(R.id.button_save);
        button.setTypeface(Typefaces.RobotoRegular);

        l = (LinearLayout) findViewById(R.id.layout_buttons);
        // Removing and re-adding the button row places it after everything else in the root
        // layout, below the meter rows.
        viewGroup.removeView(l);
        viewGroup.addView(l); //'l' is now at the end
    }

    protected void showRemindMeLaterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.remind_me_later_dialog_title));

        // Example with two meters (total 3): profile done plus one meter (amount 2) gives the
        // profile-only message. Both meters done without the profile (amount 2, which equals
        // total-1) skips the dialog and goes straight to the dashboard. Every other mix gets the
        // general message.
        if (isProfileComplete && amountComplete != totalToComplete) {
            builder.setMessage(R.string.remind_me_later_dialog_message_only_profile);
        } else if (amountComplete == (totalToComplete - 1) && !isProfileComplete) {
            showDashboard();
            return;
        } else {
            builder.setMessage(R.string.remind_me_later_dialog_message);
        }

        // Closing the dialog leaves for the dashboard without setting up a reminder.
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDashboard();
            }
        });

        // Setting up opens the reminder screen; it reaches the dashboard only if that screen
        // returns RESULT_OK.
        builder.setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showReminderFragment();
            }
        });

        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the toolbar with no options on this screen.
        menu.clear();
        return true;
    }

    protected void showDashboard() {
        // The login is recorded before navigating, whichever path led here.
        UserController.getInstance().setHasLoggedInOnce(this);
        Log.d(TAG, "showDashboard ConsentController.mandateStatus = " + ConsentController.getInstance().mandateStatus);
        MandateStatus mandateStatus = ConsentController.getInstance().mandateStatus;
        // Every mandate status, including default, leads to MainActivity; finish() then removes
        // this screen from the back stack.
        switch(mandateStatus) {
            case CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT:
            case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK:
            case CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE:
            case CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL:
            default:
                Navigator.toActivity(this, MainActivity.class);
                break;
        }
        finish();
    }

    protected void showMeterReadingDetailFragment(MeterTypeModel model) {
        // The detail screen receives the meter type and an intro flag. Its result is handled under
        // METER_READING_RESULT.
        Bundle b = new Bundle();
        b.putString("meterType", model.getType());
        b.putBoolean("isIntro", true);

        Navigator.toActivityForResult(this, MeterReadingDetailActivity.class, b, METER_READING_RESULT);
        TrackingHelperWrapper.sendIntroductionActivityMeterReadings(this, model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK changes state; a cancelled screen leaves the counters and rows as they
        // were.
        if (requestCode == METER_READING_RESULT) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The returned "mtmodelname" extra (default "") is resolved back to a model
                // through MeterController.getMeterType.
                String type = bundle.getString("mtmodelname", "");
                onMeterReadingComplete(MeterController.getInstance().getMeterType(type));
            }
        } else if (requestCode == PROFILE_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                // This refresh runs before the profile step is counted; onProfileComplete
                // refreshes again after incrementing.
                refreshButtonStatus();
                onProfileComplete();
            }
        } else if (requestCode == REMINDER_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                showDashboard();
            }
        }
    }

    protected void showProfile() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("introductionFlow", true);
        Navigator.toActivityForResult(this, ProfileActivity.class, bundle, PROFILE_RESULT_CODE);
    }

    protected void showReminderFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("introductionFlow", true);
        Navigator.toActivityForResult(this, ReminderActivity.class, bundle, REMINDER_RESULT_CODE);
    }

    /**
     * Rows are matched by model name. Each match is greyed out, adds one to amountComplete and
     * refreshes the buttons.
     */
    private void onMeterReadingComplete(MeterTypeModel meterTypeModel) {
        for (TextView view : textViews) {
            MeterTypeModel model = (MeterTypeModel) view.getTag();
            if (model.getName().equals(meterTypeModel.getName())) {
                setViewStatusToComplete(view);
                amountComplete++;
                refreshButtonStatus();
            }

        }
    }

    private void onProfileComplete() {
        isProfileComplete = true;
        setViewStatusToComplete(startProfileWizardButton);
        amountComplete++;
        refreshButtonStatus();
    }


    private void refreshButtonStatus() {
        // The save button only becomes active once every step is complete
        Button save = (Button) findViewById(R.id.button_save);
        // The label is set on every refresh, whether or not the button becomes active.
        save.setText(getString(R.string.introduction_finished));

        // When all steps are done, save becomes blue and clickable, and continue loses its
        // listener and turns grey. Otherwise save is grey and ignores clicks.
        if (amountComplete == totalToComplete) {
            save.setBackgroundResource(R.drawable.button_blue_states);
            save.setOnClickListener(this);

            Button button = ((Button) findViewById(R.id.button_continue));
            button.setOnClickListener(null);
            button.setBackgroundResource(R.drawable.button_gray);
        } else {
            save.setOnClickListener(null);
            save.setBackgroundResource(R.drawable.button_gray);
        }
    }

    /**
     * A completed step is dimmed, loses its click listener so it cannot be reopened, and shows a
     * check icon on its right edge.
     */
    private void setViewStatusToComplete(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
        view.setTextColor(getResources().getColor(R.color.grey_text));
        view.setOnClickListener(null);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
    }

    @Override
    public void onClick(View view) {
        // The handler dispatches on view id. Continue sends smart-reader-only users straight to
        // the dashboard and shows everyone else the remind-me-later dialog. Save is only wired
        // once every step is complete.
        switch (view.getId()) {
            case R.id.startProfileWizardButton:
                TrackingHelper.trackLink(getString(R.string.adms_interaction_intro_open_profile), getString(R.string.adms_state_intro_overview));
                showProfile();
                break;
            case R.id.button_continue:
                if (hasOnlySmartReader) {
                    showDashboard();
                } else {
                    showRemindMeLaterDialog();
                }
                break;
            case R.id.button_save:
                showDashboard();
                break;
        }

    }
}
