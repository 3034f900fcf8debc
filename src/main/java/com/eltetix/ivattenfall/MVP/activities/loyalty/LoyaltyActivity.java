/*
 * Shows the loyalty screen, which has a registered and a not-registered layout, a page carousel
 * and a link out to the exclusive-offers site, using data held by the shared LoyaltyController
 * singleton. onCreate reads the controller's loading status: a finished load (success or failure)
 * builds the view at once, while a load still running registers this activity as callback and
 * shows a blocking progress dialog until onReceiveLoyalty or onLoyaltyLoadingError arrives. Screen
 * views, link clicks and load errors are reported through TrackingHelper, with the user's loyalty
 * status in lower case as context.
 */
package com.eltetix.ivattenfall.MVP.activities.loyalty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.LoyaltyPagerAdapter;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.LoyaltyController;
import com.eltetix.ivattenfall.controller.callback.LoyaltyControllerCallback;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.LoyaltyModel;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ScreenUtil;
import com.viewpagerindicator.IconPageIndicator;

import java.util.Hashtable;

/**
 * Acts as the controller's callback only when the activity opens while loading is still in
 * progress.
 */
public class LoyaltyActivity extends BaseActivity implements LoyaltyControllerCallback {

    /**
     * Is null until showProgressDialog runs, so hideProgressDialog must allow for it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);

        // Initialize the layout
        initDrawer();
        initToolbar(R.string.menu_loyalty);

        // A FAILED status also builds the view, so initView has to cope with a null loyalty model.
        // If the status is none of these three values, neither branch runs and the layout stays
        // unset up.
        if(LoyaltyController.getInstance(this).getLoadingStatus() == LoadingStatus.SUCCESS || LoyaltyController.getInstance(this).getLoadingStatus() == LoadingStatus.FAILED) {
            // Loading finished, show the data
            initView();
        } else if(LoyaltyController.getInstance(this).getLoadingStatus() == LoadingStatus.IS_LOADING) {
            // Still loading, wait for the callback
            LoyaltyController.getInstance(this).setCallback(this);
            // The dialog cannot be cancelled, so only the controller's success or error callback
            // removes it.
            showProgressDialog();
        }
    }

    /**
     * Picks the registered or not-registered layout from the controller, fills in points and
     * badge, then wires the pager and the offers button. Must run only once loading has finished,
     * because it reads the controller's current loyalty model.
     */
    private void initView() {
        // Get the loyalty
        LoyaltyModel loyalty = LoyaltyController.getInstance(this).getLoyalty();

        // User component find by id
        ViewGroup registeredLayout = (ViewGroup) findViewById(R.id.layout_registered);
        ViewGroup notRegisteredLayout = (ViewGroup) findViewById(R.id.layout_not_registered);
        ViewGroup pagerLayout = (ViewGroup) findViewById(R.id.layout_pager_loyalty);
        ImageView ribbonImage = (ImageView) findViewById(R.id.img_loyalty_ribbon);
        ImageView loyaltyImage = (ImageView) findViewById(R.id.img_loyalty);
        IconPageIndicator mIndicator = (IconPageIndicator) findViewById(R.id.view_pager_indicator);

        // View set up
        if (LoyaltyController.getInstance(this).isRegistered()) {
            registeredLayout.setVisibility(View.VISIBLE);
            notRegisteredLayout.setVisibility(View.GONE);
            pagerLayout.setVisibility(View.VISIBLE);
            ribbonImage.setVisibility(View.VISIBLE);
            loyaltyImage.setVisibility(View.GONE);
            mIndicator.setVisibility(View.VISIBLE);

            TextView lbl_point = (TextView) findViewById(R.id.text_my_points);
            lbl_point.setTypeface(Typefaces.GothamMedium);
            //Set the amount of points
            TextView pointTextView = (TextView) findViewById(R.id.text_loyalty_points);
            // A null model leaves the points text and badge as they are in the layout. The status
            // is matched exactly, case included, against four fixed values; any other value keeps
            // the ribbon image unchanged.
            if(loyalty != null) {
                pointTextView.setText(loyalty.getBalance());

                //Set the loyalty badge image depending on the status.
                if(loyalty.getStatus().equals("Brons")){
                    ribbonImage.setImageResource(R.drawable.badge_bronze);
                } else if(loyalty.getStatus().equals("Zilver")){
                    ribbonImage.setImageResource(R.drawable.badge_silver);
                } else if(loyalty.getStatus().equals("Goud")){
                    ribbonImage.setImageResource(R.drawable.badge_gold);
                } else if(loyalty.getStatus().equals("Platina")){
                    ribbonImage.setImageResource(R.drawable.badge_platinum);
                }
            }
        } else {
            registeredLayout.setVisibility(View.GONE);
            notRegisteredLayout.setVisibility(View.VISIBLE);
            pagerLayout.setVisibility(View.VISIBLE);
            ribbonImage.setVisibility(View.GONE);
            loyaltyImage.setVisibility(View.GONE);
            mIndicator.setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.text_not_registered)).setTypeface(Typefaces.RobotoMedium);
            ((TextView)findViewById(R.id.text_register_now)).setTypeface(Typefaces.RobotoLight);
            ((TextView)findViewById(R.id.btn_label)).setText(R.string.button_label_not_registered);

        }

        // User component value set up
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one alive, so swiping back and forth does
        // not rebuild their fragments.
        pager.setOffscreenPageLimit(3);
        // A negative margin makes neighbouring pages overlap; for example a density of 2.0 gives
        // -32 px.
        pager.setPageMargin((int) (-16 * ScreenUtil.getDensity(this)));
        pager.setAdapter(new LoyaltyPagerAdapter(getSupportFragmentManager(), this));

        IconPageIndicator loyaltyViewPagerIndicator = (IconPageIndicator) findViewById(R.id.view_pager_indicator);
        // The indicator is bound only after the adapter is set, because it reads its page count
        // from the pager.
        loyaltyViewPagerIndicator.setViewPager(pager);

        // Components event
        ViewGroup nuonExclusiefButton = (ViewGroup) findViewById(R.id.btn_nuon_exclusief);
        nuonExclusiefButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNuonExclusief();

                //Tracking
                Hashtable<String,Object> tracking = new Hashtable<>();
                // The status is read again when the click happens, not captured when the view was
                // built.
                LoyaltyModel currentLoyalty = LoyaltyController.getInstance(LoyaltyActivity.this).getLoyalty();
                if (currentLoyalty != null) {
                    tracking.put(getString(R.string.adms_context_loyalty), currentLoyalty.getStatus().toLowerCase());
                }
                TrackingHelper.trackLinkWithEvent(
                        getString(R.string.adms_interaction_loyalty_open),
                        getString(R.string.adms_state_loyalty),
                        tracking,
                        getString(R.string.adms_event_nuon_exclusief));
            }
        });
    }

    /*********************
     Tracking
     *********************/

    @Override
    public void onResume() {
        super.onResume();

        // Any exception, for example when no loyalty model has loaded yet and getLoyalty returns
        // null, is printed and reported instead of stopping the screen.
        try {
            Hashtable<String,Object> tracking = new Hashtable<>();
            tracking.put(getString(R.string.adms_context_loyalty), LoyaltyController.getInstance(this).getLoyalty().getStatus().toLowerCase());
            TrackingHelper.trackAppState(
                    getString(R.string.adms_state_loyalty),
                    tracking);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        LoyaltyController.getInstance(this).setCallback(null);
        super.onDestroy();
    }

    /*********************
     Navigation
     *********************/

    protected void goToNuonExclusief() {
        // The URL comes from a string resource and is opened by whatever app handles ACTION_VIEW.
        String url = getString(R.string.url_nuon_exclusief);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /*********************
     Callback
     *********************/

    @Override
    public void onReceiveLoyalty() {
        // The dialog is dismissed before the view is built, so the screen is not left blocked.
        hideProgressDialog();
        initView();
    }

    @Override
    public void onLoyaltyLoadingError(String error) {
        // The error dialog's dismiss listener does nothing, so the user stays on this screen.
        hideProgressDialog();
        showErrorMessage(getString(R.string.error_loading_data), new ErrorFragment.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Report to ADMS
        String[] errors = error.split(";");
        // Used as-is when the error text contains no ';'.
        String trackingError = "api_error";

        // Expects the error as "<api error>;<request path>". For example "E1;<base>/loyalty"
        // becomes the HTTP error prefix + "/loyalty" + "|E1", because the configured base path is
        // removed from the second part.
        if (errors.length > 1) {

            // Get the HTTP error part and strip it of the base path
            trackingError = getString(R.string.adms_error_http);
            trackingError += errors[1].replace(getString(R.string.api_nuon_base_sys), "");

            // Get the API error
            trackingError += "|" + errors[0];
        }

        // Send the error
        Hashtable<String,Object> tracking = new Hashtable<>();
        // Sent as an event on the loyalty state, with the built error string as context.
        tracking.put(getString(R.string.adms_context_error), trackingError);
        TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_loyalty), getString(R.string.adms_event_error), tracking);
    }

    /*********************
     ProgressDialog
     *********************/

    public void showProgressDialog() {
        // The layout is set after show() because the dialog's own content is replaced by the
        // custom loader view.
        progressDialog = ProgressDialog.show(this, null, null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_loader);

    }

    public void hideProgressDialog() {
        // Safe to call when no dialog was created or it was already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*********************
     Options menu
     *********************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops items from being added twice when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat_and_messages, menu);

        // Update the messages counter
        updateMessageStatus(menu);

        // The superclass result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The two strings identify this screen's chat state and interaction for tracking.
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_nuonexclusive), getString(R.string.adms_interaction_chat_help_with_nuonexclusive));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
