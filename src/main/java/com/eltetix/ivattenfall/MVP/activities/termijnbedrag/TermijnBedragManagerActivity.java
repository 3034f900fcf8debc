/*
 * The installment hub, reached from the drawer, the dashboard amount, notifications and messages.
 * Every resume shows the current amount and frequency from TermijnbedragController, plus the
 * advice when the controller holds one. When the server is offline or the customer has no budget
 * billing plan, only that message is shown. "Change" opens TermijnBedragManualActivity for a
 * result, whose confirmation bundle is shown here. The advice entry opens the advice screen when
 * the advice result is ready, and otherwise TermijnBedragMeterReadingActivity to enter readings
 * first. When the advice service is available but no advice is loaded yet, onCreate requests it.
 * A confirmation handed in the intent (from TermijnBedragAdviseActivity, with "fromAdvice") is
 * shown by CoreActivity.onStart; the advice just answered is then not offered again.
 */
package com.eltetix.ivattenfall.MVP.activities.termijnbedrag;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.callback.TermijnBedragCallback;
import com.eltetix.ivattenfall.model.ntm.NTMUIStep;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class TermijnBedragManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final int MANUAL_RESULT_CODE = 4321;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termijn_bedrag_manager);

        initToolbar(R.string.termijnbedrag_manager_title);
        initDrawer();

        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.scroll_view), Typefaces.RobotoRegular);
        findViewById(R.id.button_manual).setOnClickListener(this);
        findViewById(R.id.button_advice).setOnClickListener(this);

        TermijnbedragController controller = TermijnbedragController.getInstance();
        if (controller.isServerOnline() && controller.hasBudgetBillingplan()
                && controller.isNTMServiceAvailable() && !controller.hasAdvice()) {
            requestAdvice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.trackAppState(getString(R.string.adms_state_termijnbedrag));
        initView();
    }

    private void initView() {
        TermijnbedragController controller = TermijnbedragController.getInstance();
        TextView textUnavailable = (TextView) findViewById(R.id.text_unavailable);
        View layoutCurrent = findViewById(R.id.layout_current_ntm);
        View layoutAdvice = findViewById(R.id.layout_advice);
        View buttonManual = findViewById(R.id.button_manual);
        View buttonAdvice = findViewById(R.id.button_advice);

        // Same order as the dashboard: an offline server first, then a missing plan.
        if (!controller.isServerOnline() || !controller.hasBudgetBillingplan()) {
            textUnavailable.setTypeface(Typefaces.RobotoLight);
            textUnavailable.setText(getString(!controller.isServerOnline() ? R.string.error_ntm_feature_not_available : R.string.error_ntm_no_bbp));
            textUnavailable.setVisibility(View.VISIBLE);
            layoutCurrent.setVisibility(View.GONE);
            layoutAdvice.setVisibility(View.GONE);
            buttonManual.setVisibility(View.GONE);
            buttonAdvice.setVisibility(View.GONE);
            TrackingHelperWrapper.sendNTMCheckingFailed(this);
            return;
        }
        textUnavailable.setVisibility(View.GONE);
        layoutCurrent.setVisibility(View.VISIBLE);
        buttonManual.setVisibility(View.VISIBLE);

        TextView textCurrentBbp = (TextView) findViewById(R.id.text_current_bbp);
        textCurrentBbp.setTypeface(Typefaces.GothamMedium);
        textCurrentBbp.setText(formatAmount(controller.getCurrent()));
        TextView textPerMonth = (TextView) findViewById(R.id.text_per_month);
        textPerMonth.setTypeface(Typefaces.RobotoLight);
        textPerMonth.setText(controller.getFrequencyText(this));

        // The advice flow needs a loaded advice: it names the meters to read.
        boolean showAdvice = controller.hasAdvice() && !getIntent().getBooleanExtra("fromAdvice", false);
        layoutAdvice.setVisibility(showAdvice ? View.VISIBLE : View.GONE);
        buttonAdvice.setVisibility(showAdvice ? View.VISIBLE : View.GONE);
        if (showAdvice) {
            TextView textAdviseBbp = (TextView) findViewById(R.id.text_advise_bbp);
            textAdviseBbp.setTypeface(Typefaces.GothamMedium);
            textAdviseBbp.setText(formatAmount(controller.getAdvice()));
            TextView textAdvisePerMonth = (TextView) findViewById(R.id.text_advise_per_month);
            textAdvisePerMonth.setTypeface(Typefaces.RobotoLight);
            textAdvisePerMonth.setText(controller.getFrequencyText(this));
        }
    }

    /**
     * Currency symbol and two decimals with a comma, as on the advice screen: 87.5 gives "87,50".
     */
    private String formatAmount(double amount) {
        return getString(R.string.currency_symbol) + String.format("%.02f", amount).replace(".", ",");
    }

    private void requestAdvice() {
        ProgressDialogToolkit.show(this);
        TermijnbedragController.getInstance().requestCurrentAdvice(this, new TermijnBedragCallback() {
            @Override
            public void onCurrentReceived() {
            }

            // The controller reports a failed advice request through this method.
            @Override
            public void onCurrentRequestError(String message) {
                ProgressDialogToolkit.hide();
                TrackingHelperWrapper.sendNTMRequestError(TermijnBedragManagerActivity.this, message);
                initView();
            }

            @Override
            public void onAdviceReceived() {
                ProgressDialogToolkit.hide();
                initView();
            }

            @Override
            public void onAdviceRequestError(String message) {
                ProgressDialogToolkit.hide();
            }

            @Override
            public void onTermijnBedragSent() {
            }

            @Override
            public void onTermijnBedragSendingError(String message) {
            }

            @Override
            public void onAdviceShowStatus(String status) {
            }
        }, ForbiddenHelper.getForbiddenCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_manual:
                TrackingHelperWrapper.sendNTMFragmentScreen(this);
                Navigator.toActivityForResult(this, TermijnBedragManualActivity.class, null, MANUAL_RESULT_CODE);
                break;
            case R.id.button_advice:
                TrackingHelperWrapper.sendNTMOverviewScreen(this);
                TermijnbedragController controller = TermijnbedragController.getInstance();
                if (controller.getNTMAdvice().getUiStep() == NTMUIStep.AdviceResultWasGenerated) {
                    Bundle bundle = new Bundle();
                    bundle.putString("advice", String.format("%.2f", controller.getAdvice()));
                    bundle.putString("current", String.format("%.2f", controller.getCurrent()));
                    Navigator.toActivity(this, TermijnBedragAdviseActivity.class, bundle);
                } else {
                    Navigator.toActivity(this, TermijnBedragMeterReadingActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manual screen returns its confirmation bundle; the new amount shows on resume.
        if (requestCode == MANUAL_RESULT_CODE && resultCode == RESULT_OK && data != null) {
            showConfirmationBundle(data.getExtras());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.messages, menu);
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }
}
