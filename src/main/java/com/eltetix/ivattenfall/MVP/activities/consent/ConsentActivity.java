/*
 * Screen where the user agrees, disagrees or skips the consent whose wording ConsentController
 * builds from its shared mandateStatus. Tapping agree or disagree stores the choice in mConsent,
 * recolours the texts, shows a confirmation banner and makes the next button visible. Tapping next
 * posts the stored choice through ConsentController.postIntervalConsent under a progress dialog.
 * On success it moves on to MainActivity, and on failure it shows an ErrorFragment and stays on
 * this screen. Skip goes straight to MainActivity and posts nothing.
 */
package com.eltetix.ivattenfall.MVP.activities.consent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.controller.mandate.MandateStatus;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class ConsentActivity extends BaseActivity implements View.OnClickListener
{
    private Button btnNext;
    private TextView contentText, agreeText, disagreeText, skipText;
    private ImageView blueTick, redTick;
    /**
     * Holds the literal "agree" or "disagree" and is written only by the two select methods;
     * tapNextButton compares against these exact strings and the success callback passes the value
     * to tracking.
     */
    private String mConsent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        initView();
        initToolbar(getString(R.string.app_name));
        // The up arrow is turned off, so this screen can only be left through its own options or
        // the system back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initView()
    {
        btnNext = (Button) findViewById(R.id.button_next);
        contentText = (TextView) findViewById(R.id.meter_text_content);
        agreeText = (TextView) findViewById(R.id.agree_text);
        disagreeText = (TextView) findViewById(R.id.disagree_text);
        skipText = (TextView) findViewById(R.id.skip_text);
        blueTick = (ImageView) findViewById(R.id.agree_tick);
        redTick = (ImageView) findViewById(R.id.disagree_tick);
        TextView title = (TextView) findViewById(R.id.meter_text_title);
        RelativeLayout layoutAgree = (RelativeLayout) findViewById(R.id.layout_agree);
        RelativeLayout layoutDisagree = (RelativeLayout) findViewById(R.id.layout_disagree);
        RelativeLayout layoutSkip = (RelativeLayout) findViewById(R.id.layout_skip);

        title.setTypeface(Typefaces.RobotoMedium);
        contentText.setTypeface(Typefaces.RobotoLight);
        agreeText.setTypeface(Typefaces.RobotoRegular);
        disagreeText.setTypeface(Typefaces.RobotoRegular);
        skipText.setTypeface(Typefaces.RobotoRegular);
        btnNext.setTypeface(Typefaces.RobotoMedium);

        btnNext.setOnClickListener(this);
        layoutAgree.setOnClickListener(this);
        layoutDisagree.setOnClickListener(this);
        layoutSkip.setOnClickListener(this);

        // The body text depends on the controller singleton's current mandateStatus, so it
        // reflects whatever status was set before this activity opened.
        Spanned textContent = ConsentController.getInstance().getTextForMandateStatus(ConsentController.getInstance().mandateStatus,
                this);
        contentText.setText(textContent);

    }

    /**
     * Calling finish removes this screen from the back stack, so back from MainActivity does not
     * return to consent; the transition override after finish replaces the default animation.
     */
    private void startMainActivity()
    {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from the background reports the funnel start again.
        TrackingHelper.trackFunnel(getString(R.string.adms_state_consent),
                getString(R.string.adms_funnel_consent),
                getString(R.string.adms_event_process_start));
    }

    private void scrollToBottom()
    {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.content_scrollview);
        // Posting defers the scroll until after the pending layout pass, so it reaches the bottom
        // including the newly visible next button and the updated text.
        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Shows an error message fragment with an instruction to do something.
     */
    public void showErrorMessage(String message)
    {
        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setInstruction(message);
        // The fragment is added over content_frame and pushed on the back stack under the same
        // tag, so pressing back removes the error and leaves the consent screen as it was.
        getSupportFragmentManager().beginTransaction().addToBackStack(getString(R.string.tag_error_fragment))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.content_frame, errorFragment, getString(R.string.tag_error_fragment)).commit();
    }

    private void selectAgreeOption()
    {
        mConsent = "agree";
        agreeText.setTextColor(getResources().getColor(R.color.blue_font));
        disagreeText.setTextColor(getResources().getColor(R.color.dark_grey_text));
        // Agree shows the body text in grey with a blue option label, while disagree turns the
        // body and its label red; the text itself is fetched the same way as in initView.
        contentText.setTextColor(getResources().getColor(R.color.dark_grey_text));
        Spanned textContent = ConsentController.getInstance().getTextForMandateStatus(ConsentController.getInstance().mandateStatus,
                this);
        Spanned confirmationText = ConsentController.getInstance()
                .getConfirmationTextForMandateStatus(ConsentController.getInstance().mandateStatus,
                        this, 0, true);

        contentText.setText(textContent);
        // The banner stays for 8000 ms unless another option is chosen first, which replaces it.
        displayComfirmation(confirmationText.toString(), 8000);
        blueTick.setVisibility(View.VISIBLE);
        redTick.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        // Scrolling to the bottom brings the now visible next button into view.
        scrollToBottom();
    }

    private void selectDisagreeOption()
    {
        mConsent = "disagree";
        agreeText.setTextColor(getResources().getColor(R.color.dark_grey_text));
        disagreeText.setTextColor(getResources().getColor(R.color.red_text));
        contentText.setTextColor(getResources().getColor(R.color.red_text));
        Spanned textContent = ConsentController.getInstance().getTextForMandateStatus(ConsentController.getInstance().mandateStatus,
                this);
        Spanned confirmationText = ConsentController.getInstance()
                .getConfirmationTextForMandateStatus(ConsentController.getInstance().mandateStatus,
                        this, 0, false);

        contentText.setText(textContent);
        displayComfirmation(confirmationText.toString(), 8000);
        blueTick.setVisibility(View.GONE);
        redTick.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    private void selectSkipOption()
    {
        skipText.setTextColor(getResources().getColor(R.color.blue_font));
        // Skipping records no choice and sends nothing to the controller.
        startMainActivity();
    }

    private void tapNextButton()
    {

        // The dialog is hidden in both listener callbacks, so every completed request closes it.
        ProgressDialogToolkit.show(ConsentActivity.this, "Mandaat keuze wordt opgeslagen");
        ConsentController.SetListener listener = new ConsentController.SetListener()
        {
            @Override
            public void success()
            {
                ProgressDialogToolkit.hide();
			    /* start main */
                TrackingHelperWrapper.sendConsentSucceeded(ConsentActivity.this, mConsent);
                startMainActivity();
            }

            @Override
            public void failed(String message)
            {
                ProgressDialogToolkit.hide();
                // mConsent is kept after a failure, so tapping next again retries with the same
                // choice.
                showErrorMessage(getString(R.string.error_sending_consent));
                TrackingHelperWrapper.sendConsentFailed(ConsentActivity.this, message);
            }
        };

        if (mConsent.equals("agree"))
        {
            // true sends agreement and false sends refusal; the ForbiddenHelper callback is handed
            // over for the controller to use alongside the listener.
            ConsentController.getInstance().postIntervalConsent(this, listener, true,
                    ForbiddenHelper.getForbiddenCallback(this));
        }
        else if (mConsent.equals("disagree"))
        {
            ConsentController.getInstance().postIntervalConsent(this, listener, false,
                    ForbiddenHelper.getForbiddenCallback(this));
        }
    }

    private void displayComfirmation(String text, int duration)
    {
        // Hiding first means switching between agree and disagree replaces the current banner
        // instead of layering a second one.
        hideConfirmation();
        showConfirmation(text, duration);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id for the four views registered in initView; any other id is
        // ignored.
        switch (v.getId())
        {
            case R.id.button_next: // tap to end activity and start main activity
                tapNextButton();
                break;
            case R.id.layout_agree: // agree to consent
                selectAgreeOption();
                break;
            case R.id.layout_disagree: // disagree to consent
                selectDisagreeOption();
                break;
            case R.id.layout_skip: // skip the consent activity to main activity
                selectSkipOption();
                break;
            default:
                break;
        }

    }
}
