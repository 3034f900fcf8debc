/*
 * Lets the user set their installment amount by hand, but only when the business rules allow it.
 * When editing is allowed, a slider is set up from the controller's current amount and limits. The
 * chosen value is posted through TermijnbedragController when the save button or the done menu
 * item is tapped. When editing is not allowed, the amount block, slider and save button are hidden
 * and the rule's reason text is shown instead. A successful post returns RESULT_OK with a
 * confirmation bundle and closes the screen; a failure shows an error and keeps it open.
 */
package com.eltetix.ivattenfall.MVP.activities.termijnbedrag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.callback.TermijnBedragCallback;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;
import com.eltetix.ivattenfall.widget.MetricSlider;

public class TermijnBedragManualActivity extends BaseActivity {

    private static final String TAG = "TBManualFragment";
    private MetricSlider metricSlider;
    private TextView textAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_termijn_bedrag_manual);
        initToolbar(getString(R.string.manual_ntm));
        initView();
    }

    private void initView() {
        metricSlider = (MetricSlider) findViewById(R.id.slider);

        textAmount = (TextView) findViewById(R.id.text_current_consumption);
        textAmount.setTypeface(Typefaces.GothamMedium);
        TextView textThisMonth = (TextView) findViewById(R.id.text_current);
        textThisMonth.setTypeface(Typefaces.RobotoMedium);
        TextView textPerMonth = (TextView) findViewById(R.id.text_per_month);
        textPerMonth.setText(TermijnbedragController.getInstance().getFrequencyText(this));
        textPerMonth.setTypeface(Typefaces.RobotoLight);

        Button button = (Button) findViewById(R.id.button_save);

        // A null reason means manual editing is permitted; any non-null string is shown to the
        // user as the explanation of why it is not, in the else branch below.
        String reason = BusinessRulesController.getInstance().getAllowedToEditTermijnbedragManuallyString(this);

        Log.d(TAG, "onViewCreated reason = " + reason);

        if (reason == null) {
            // The controller values are cast to int, which drops any fraction, so a current amount
            // of 85.99 starts the slider at 85.
            int controlValue = (int) TermijnbedragController.getInstance().getCurrent();
            int minAmount = (int) TermijnbedragController.getInstance().getLowerLimit();
            int maxAmount = (int) TermijnbedragController.getInstance().getUpperLimit();
            Log.d(TAG, "onViewCreated: " + minAmount + ">" + controlValue + "<" + maxAmount);
            String allowedToLowerTermijnbedrag = BusinessRulesController.getInstance().isAllowedToLowerTermijnbedrag(this);
            // A non-empty string here raises the slider minimum to the current amount, so only
            // increases can be chosen. A null or empty string keeps the controller's lower limit.
            // The same string is also handed to the slider.
            if (allowedToLowerTermijnbedrag != null && !allowedToLowerTermijnbedrag.isEmpty()) {
                minAmount = controlValue;
            }
            metricSlider.init(this, minAmount, controlValue, controlValue, maxAmount, getString(R.string.amount), allowedToLowerTermijnbedrag, getString(R.string.currency_symbol));
            // Fills the header with the slider's initial selection before any interaction.
            updateTopAmount();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTermijnbedrag();
                }
            });
        } else {
            // Disable everything and show reason
            findViewById(R.id.layout_current_ntm).setVisibility(View.GONE);
            metricSlider.setVisibility(View.GONE);
            TextView textDesc = (TextView) findViewById(R.id.text_desc);
            textDesc.setTypeface(Typefaces.RobotoLight);
            textDesc.setText(reason);
            textDesc.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header as the currency symbol followed directly by the selected integer, with no
     * space between them. In this class it is refreshed only after slider setup and after a
     * successful post.
     */
    private void updateTopAmount() {
        String text = getResources().getString(R.string.currency_symbol) + metricSlider.getSelectedValue();
        textAmount.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.trackAppState(getString(R.string.adms_state_termijnbedrag_manual));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first drops any items already in the menu, so only the chat menu's items
        // remain.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_chat) {
            handleChatClick(getString(R.string.adms_state_chat_help_with_bbp_manual_change), getString(R.string.adms_interaction_chat_help_with_bbp_manual_change));
            return true;
        } else if (i == R.id.action_done) {
            // The done action posts exactly as the save button does.
            postTermijnbedrag();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void postTermijnbedrag() {
        // The dialog stays up until a callback hides it; every callback method below hides it, so
        // no outcome leaves it showing.
        ProgressDialogToolkit.show(this);
        // Posts the slider's current selection; the false flag and the forbidden-access callback
        // are passed through to the controller unchanged.
        TermijnbedragController.getInstance().postTermijnBedrag(this, new TermijnBedragCallback() {
            @Override
            public void onTermijnBedragSent() {
                updateTopAmount();
                ProgressDialogToolkit.hide();
                Intent intent = new Intent();
                intent.putExtras(getConfirmationBundle(getString(R.string.confirmation_termijnbedrag_set), 10000));
                setResult(RESULT_OK, intent);
                // finish only schedules teardown, so getString in the tracking call after it still
                // works.
                finish();
                TrackingHelper.trackFunnel(getString(R.string.adms_state_termijnbedrag_manual), getString(R.string.adms_funnel_manual_bbp), getString(R.string.adms_event_process_complete));

            }

            @Override
            public void onTermijnBedragSendingError(String response) {
                ProgressDialogToolkit.hide();
                showErrorMessage(getString(R.string.error_posting_termijnbedrag), null);
                // The raw response of the failed post is forwarded to tracking.
                TrackingHelperWrapper.sendTermijnBedrag(TermijnBedragManualActivity.this, response);
            }

            @Override
            public void onAdviceReceived() {
                ProgressDialogToolkit.hide();
            }

            @Override
            public void onAdviceShowStatus(String text) {
                ProgressDialogToolkit.hide();
            }

            @Override
            public void onAdviceRequestError(String message) {
                ProgressDialogToolkit.hide();
            }

            @Override
            public void onCurrentReceived() {
                ProgressDialogToolkit.hide();
            }

            @Override
            public void onCurrentRequestError(String message) {
                ProgressDialogToolkit.hide();
            }
        }, metricSlider.getSelectedValue(), false, ForbiddenHelper.getForbiddenCallback(this));
        // This runs right after the request starts, before its outcome is known, so values are
        // tracked even when the post later fails.
        TrackingHelperWrapper.sendTermijnBedragValue(this, metricSlider.getSelectedValue());
    }
}
