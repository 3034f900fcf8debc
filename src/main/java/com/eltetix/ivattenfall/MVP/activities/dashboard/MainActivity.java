/*
 * Runs the portrait dashboard. onCreate sets up the header and the info-panel animations, builds a
 * swipeable pager with one page per product and graph type, and registers the device for push
 * notifications. Every page change, and every resume through the posted startAnimation runnable,
 * goes through update2Fragment. That method stores the page's product in ProductController,
 * rewrites the title and subtitle, and plays an info-panel animation. buildDashboard records each
 * page's index in SettingsController in the same order it fills adapter.fragments, so a stored
 * position always indexes the matching page. An orientation listener, enabled in onResume and
 * disabled in onPause, opens the landscape graphs once the device has been held sideways long
 * enough.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitElectricityDelivery;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitFragment;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitSimilarHouseholds;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitUsage;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitUsageCompare;
import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.MVP.activities.landscape.LandscapeDataPageActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.DashboardPagerAdapter;
import com.eltetix.ivattenfall.controller.GraphController;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.RatePanelController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.ValidListener;
import com.eltetix.ivattenfall.model.DashboardPositionModel;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RegisterToNotificationTransportModel;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ScreenUtil;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Both labels are rewritten by update2Fragment each time the selected page changes.
     */
    private TextView topLabel, subtitle;
    /**
     * infoPanelAnimatorSet chains show, bounce and hide. bounceAnimatorSet is one step of that
     * chain and is also started on its own for usage and delivery pages.
     */
    private AnimatorSet infoPanelAnimatorSet, bounceAnimatorSet;
    private View infoPanel;
    private ViewGroup infoPanelIcon;

    private ViewPager pager;
    private DashboardPagerAdapter adapter;

    private OrientationEventListener orientationListener;
    /**
     * Counts consecutive sideways orientation readings. Any other reading resets it, and so does
     * onResume.
     */
    private int orientationCounter = 0;

    /** During startup we show a little animation, this runnable is used for that purpose */
    private Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            // The stored position indexes adapter.fragments directly, and the cast requires every
            // page built by buildDashboard to be a DashboardPortraitFragment.
            DashboardPositionModel pos = SettingsController.getInstance().getDashboardPosition(MainActivity.this);
            DashboardPortraitFragment f = (DashboardPortraitFragment) adapter.fragments[pos.getPosition()];
            // The header is synced before the smooth scroll, so title and subtitle match the
            // target page while it slides in.
            update2Fragment(f);
            pager.setCurrentItem(pos.getPosition(), true);

            // This runnable always passes position 0 to tracking, while onDashboardPageChanged
            // passes the real selected position.
            TrackingHelperWrapper.trackDashboardState(MainActivity.this,
                    ProductController.getInstance().getProduct(),
                    GraphController.getInstance().showingEuro(),
                    0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts App Center with its analytics and crash-reporting modules before any dashboard
        // setup.
        AppCenter.start(getApplication(), "YOUR_APPCENTER_APP_SECRET",
                Analytics.class, Crashes.class);

        Log.d(TAG, "86.onCreate: savedInstanceState" + savedInstanceState);

        // After a restore with corrupt products, onCreate returns before any view or field is set.
        // That is why pager and orientationListener are null-checked in onResume, onPause and
        // showFirstDashboardFragment.
        if (savedInstanceState != null && ProductController.getInstance().productsAreCorrupt()) {
            // The restored state can't be used; we're starting from scratch in this case
            return;
        }

        initDrawer();
        initToolbar();

        topLabel = (TextView) findViewById(R.id.product_title);
        subtitle = (TextView) findViewById(R.id.subtitle);

        infoPanel = findViewById(R.id.layout_info);
        infoPanelIcon = (ViewGroup) findViewById(R.id.infoPanelIconHolder);

        // The panel starts fully transparent and only becomes visible through the hide step of
        // infoPanelAnimatorSet.
        infoPanel.setAlpha(0f);

        // Show step: the panel is held at alpha 0 for 50 ms while the icon fades in over 500 ms,
        // so the step lasts 500 ms.
        AnimatorSet animSetShowInfo = new AnimatorSet();
        animSetShowInfo.playTogether(
                ObjectAnimator.ofFloat(infoPanel, View.ALPHA, 0)
                        .setDuration(50),
                ObjectAnimator.ofFloat(infoPanelIcon, View.ALPHA, 0, 1)
                        .setDuration(500)
        );

        // Hide step: the icon fades out while the panel fades in, both over 500 ms, so the panel
        // replaces the icon.
        AnimatorSet animSetHideInfo = new AnimatorSet();
        animSetHideInfo.playTogether(
                ObjectAnimator.ofFloat(infoPanelIcon, View.ALPHA, 1, 0).setDuration(500),
                ObjectAnimator.ofFloat(infoPanel, View.ALPHA, 0, 1).setDuration(500)
        );

        // Shrinks the icon to 90% on both axes and back to full size over 500 ms.
        bounceAnimatorSet = new AnimatorSet();
        bounceAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(infoPanelIcon, View.SCALE_X, 1, 0.9f, 1)
                        .setDuration(500),
                ObjectAnimator.ofFloat(infoPanelIcon, View.SCALE_Y, 1, 0.9f, 1)
                        .setDuration(500)
        );

        infoPanelAnimatorSet = new AnimatorSet();
        // Played one after another, the three steps of 500 ms each leave the panel fully visible
        // about 1.5 s after start.
        infoPanelAnimatorSet.playSequentially(animSetShowInfo, bounceAnimatorSet, animSetHideInfo);


        // Applies the GothamMedium typeface to the views under the header layout.
        Typefaces.setTypefaces((RelativeLayout) findViewById(R.id.header_layout), Typefaces.GothamMedium);

        findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disclaimer opens as an info dialog with no title.
                DialogToolkit.showInfo(MainActivity.this, null, getString(R.string.disclaimer), getSupportFragmentManager());
            }
        });

        topLabel.setTypeface(Typefaces.GothamMedium);
        // White shadow with blur radius 2, offset 4 px downward.
        topLabel.setShadowLayer(2, 0, 4, getResources().getColor(android.R.color.white));
        subtitle.setTypeface(Typefaces.GothamMedium);

        buildDashboard();
        showEOLMessage();

        // The flag is written before the popup is shown, so the popup appears at most once per app
        // data, even if showing it fails.
        SharedPreferences sharedPreferences = getSharedPreferences("decom", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("nina_popup_2", false)) {
            sharedPreferences.edit().putBoolean("nina_popup_2", true).apply();
            showNina();
        }
    }

    private void showNina() {
        TrackingHelper.trackAppState(getString(R.string.adms_state_nina));
        // Fills the viewpager with a CustomPagerAdapter. One click listener serves every button
        // and branches on the clicked view's id.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CustomPagerAdapter(this, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.moreAboutNinaButton:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_mynuon_moreabout_open));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.energy-provider.example/service/nina/"));
                        startActivity(intent);
                        break;
                    case R.id.continueNinaButton:
                        // "Continue" moves the popup pager to its second page (index 1).
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.downloadNinaButton:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_download));
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.nuon.android.futurestreet&referrer=utm_source%3DMijnNuon%26utm_campaign%3DDecom%2520Mijn%2520Nuon"));
                        // The store intent is started in a new task.
                        playStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(playStore);
                        break;
                    case R.id.closeIconWhite:
                        TrackingHelper.trackLink(getString(R.string.adms_state_nina), getString(R.string.adms_interaction_decom_mynuon_close));
                        // Close hides the popup container when the layout has one; a missing
                        // container is ignored.
                        View v = findViewById(R.id.ninacontainer);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.descContentPageOne:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.energy-provider.example/#/mn/mijn-verbruik?cmp=OFF-126-4972")));
                        break;
                }
            }
        }));
    }

    /**
     * Build our fragments
     */
    private void buildDashboard() {
        // Positions are cleared first, so the indices added below are the only ones stored and
        // match the new page order.
        adapter = new DashboardPagerAdapter(getSupportFragmentManager(), this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        SettingsController settingsController = SettingsController.getInstance();
        settingsController.clearDashboardPositions();

        // With no products there is nothing to page through, so control goes back to the splash
        // screen. The return skips the pager setup, leaving pager null.
        if (ProductController.getInstance().getProducts().isEmpty()) {
            // If we reach this point, something has gone wrong. Unrecoverable. Sorry!
            Navigator.toActivity(this, SplashActivity.class);
            finish();
            return;
        }

        // fragmentIndex rises exactly once per added page, so it always equals fragments.size()
        // and each recorded position equals the adapter index.
        int fragmentIndex = 0;

        // All the USAGE product fragments go first
        for (Product product : ProductController.getInstance().getProducts()) {
            switch (product) {
                case ELECTRICITY:
                    fragments.add(new DashboardPortraitUsage().init(this, product, GraphType.USAGE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.USAGE);
                    fragmentIndex++;
                    break;
                case GAS:
                    fragments.add(new DashboardPortraitUsage().init(this, product, GraphType.USAGE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.USAGE);
                    fragmentIndex++;
                    break;
                case HEAT:
                    fragments.add(new DashboardPortraitUsage().init(this, product, GraphType.USAGE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.USAGE);
                    fragmentIndex++;
                    break;
                case WATER:
                    fragments.add(new DashboardPortraitUsage().init(this, product, GraphType.USAGE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.USAGE);
                    fragmentIndex++;
                    break;
                case DELIVERY:
                    // DELIVERY gets a delivery page with GraphType.DELIVERY instead of a usage
                    // page.
                    fragments.add(new DashboardPortraitElectricityDelivery().init(this, product, GraphType.DELIVERY));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.DELIVERY);
                    fragmentIndex++;
                    break;
            }
        }

        // Then all the COMPARE fragments
        for (Product product : ProductController.getInstance().getProducts()) {
            switch (product) {
                case ELECTRICITY:
                    fragments.add(new DashboardPortraitUsageCompare().init(this, product,
                            GraphType.COMPARE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.COMPARE);
                    fragmentIndex++;
                    break;
                case GAS:
                    fragments.add(new DashboardPortraitUsageCompare().init(this, product,
                            GraphType.COMPARE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.COMPARE);
                    fragmentIndex++;
                    break;
                case HEAT:
                    fragments.add(new DashboardPortraitUsageCompare().init(this, product,
                            GraphType.COMPARE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.COMPARE);
                    fragmentIndex++;
                    break;
                case WATER:
                    fragments.add(new DashboardPortraitUsageCompare().init(this, product,
                            GraphType.COMPARE));
                    settingsController.addDashboardPosition(fragmentIndex, product, GraphType.COMPARE);
                    fragmentIndex++;
                    break;
            }
        }

        // And finally the HOUSEHOLDS fragments
        if (!UserController.getInstance().getUser().isBusiness()) {
            for (Product product : ProductController.getInstance().getProducts()) {
                Log.d(TAG, "onCreate product = " + product);
                switch (product) {
                    case ELECTRICITY:
                        fragments.add(new DashboardPortraitSimilarHouseholds().init(this, product,
                                GraphType.HOUSEHOLDS));
                        settingsController.addDashboardPosition(fragmentIndex, product, GraphType.HOUSEHOLDS);
                        fragmentIndex++;
                        break;
                    case GAS:
                        fragments.add(new DashboardPortraitSimilarHouseholds().init(this, product,
                                GraphType.HOUSEHOLDS));
                        settingsController.addDashboardPosition(fragmentIndex, product, GraphType.HOUSEHOLDS);
                        fragmentIndex++;
                        break;
                    case HEAT:
                        fragments.add(new DashboardPortraitSimilarHouseholds().init(this, product,
                                GraphType.HOUSEHOLDS));
                        settingsController.addDashboardPosition(fragmentIndex, product, GraphType.HOUSEHOLDS);
                        fragmentIndex++;
                        break;
                    case WATER:
                        fragments.add(new DashboardPortraitSimilarHouseholds().init(this, product,
                                GraphType.HOUSEHOLDS));
                        settingsController.addDashboardPosition(fragmentIndex, product, GraphType.HOUSEHOLDS);
                        fragmentIndex++;
                        break;
                }
            }
        }

        // The adapter reads pages from its array, so the list is copied in built order.
        adapter.fragments = new Fragment[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            adapter.fragments[i] = fragments.get(i);
        }

        pager = (ViewPager) findViewById(R.id.dashboard_pager);
        // Keeps up to three pages on each side of the current one alive, so nearby graphs are not
        // recreated while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        IconPageIndicator pageIndicator = (IconPageIndicator) findViewById(R.id.dashboard_indicator);
        pageIndicator.setViewPager(pager);
        // The page-change listener is registered on the indicator bound to the pager, and every
        // selection goes through onDashboardPageChanged.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                onDashboardPageChanged(position);
            }
        });

        findViewById(R.id.meter_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the tab tap before opening the meter reading screen.
                TrackingHelper.trackLink(
                        MainActivity.this.getString(R.string.adms_interaction_tab_meterreadings),
                        MainActivity.this.getString(R.string.adms_navposn_tab_nav),
                        MainActivity.this.getString(R.string.adms_section_usage),
                        MainActivity.this.getString(R.string.adms_l2v_tabbar));

                Intent i = new Intent(MainActivity.this, MeterReadingActivity.class);
                MainActivity.this.startActivity(i);
            }
        });

        TextView textBbp = (TextView) findViewById(R.id.text_bbp);
        textBbp.setTypeface(Typefaces.RobotoMedium);
        textBbp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingHelper.trackLink(
                        MainActivity.this.getString(R.string.adms_interaction_tab_termijnbedrag),
                        MainActivity.this.getString(R.string.adms_navposn_tab_nav),
                        MainActivity.this.getString(R.string.adms_section_usage),
                        MainActivity.this.getString(R.string.adms_l2v_tabbar));

                // The checks run in order: an offline server shows the unavailable error, then a
                // missing budget billing plan shows its own error. Navigation happens only when
                // both pass.
                if (!TermijnbedragController.getInstance().isServerOnline()) {
                    showErrorMessage(
                            getString(R.string.error_ntm_feature_not_available),
                            null);
                    return;
                }

                if (!TermijnbedragController.getInstance().hasBudgetBillingplan()) {
                    showErrorMessage(getString(R.string.error_ntm_no_bbp), null);
                    return;
                }

                Navigator.toActivity(MainActivity.this, TermijnBedragManagerActivity.class);
            }
        });

        // Fills the amount label, then starts the asynchronous smiley load.
        setTermijnbedrag();
        initSavingGoalSmiley();

        ((ImageButton) findViewById(R.id.button_graph)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LandscapeDataPageActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });


        // Runs on every successful onCreate. The method itself decides from stored flags whether a
        // request is sent.
        checkFirebaseTokenSended();

        // Switch to the landscape graphs after the device has been held sideways for a while
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sideways means within 10 degrees of either landscape angle: 81–99 or 261–279.
                // Any other reading, including an unknown orientation, resets the count.
                if ((orientation > 80 && orientation < 100) ||
                        (orientation > 260 && orientation < 280)) {
                    orientationCounter++;
                    // Fires exactly on the tenth consecutive sideways reading. Later readings push
                    // the counter past 10 without firing again, so a locked screen gets no launch
                    // until an upright reading resets it.
                    if (orientationCounter == 10) {
                        if (!ScreenUtil.isScreenOrientationLocked(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION)) {
                            // Disabled before launching so the landscape screen opens only once.
                            // onResume enables it again on return.
                            orientationListener.disable();
                            Intent i = new Intent(MainActivity.this, LandscapeDataPageActivity.class);
                            MainActivity.this.startActivity(i);
                        }
                    }
                }
                else {
                    orientationCounter = 0;
                }
            }
        };
    }

    // Android SDK 22 end of life.

    private void showEOLMessage() {
        // The end-of-life notice is only for SDK 22 and below.
        if(Build.VERSION.SDK_INT >= 23 ){
            //Don't show message
           return;
        }

        // The dialog is shown on every onCreate until the boolean under prefs_eol_msg in the
        // prefs_app preferences is true.
        if (!getSharedPreferences(getString(R.string.prefs_app), MODE_PRIVATE).getBoolean(getString(R.string.prefs_eol_msg), false)) {
            DialogToolkit.showAndroidEOLDialog(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fixed cutoff in epoch milliseconds. After it, every resume sends the user to the splash
        // screen and finishes this activity before any other resume work.
        long timeLimit = 1564610400000L;
        if(System.currentTimeMillis() > timeLimit){
            Navigator.toActivity(this, SplashActivity.class);
            finish();
            return;
        }


        // The flag is cleared before the dialog is built, so each corruption report produces one
        // dialog, not one per resume.
        if (UsageController.getInstance().hasCorruptData) {
            UsageController.getInstance().hasCorruptData = false;

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.data_corrupt_panel_title))
                    .setMessage(getString(R.string.data_corrupt_panel_body))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.data_corrupt_panel_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // Tells RatePanelController the dashboard was shown, passing this activity.
        RatePanelController.getInstance().dashboardShown(this);
        // Resets the count so sideways readings from before the pause do not count toward the ten
        // needed.
        orientationCounter = 0;
        if (orientationListener != null) {
            orientationListener.enable();
        } else {
            Log.e(TAG, "onResume: " );
        }

        // Posts startAnimation on every resume, so the pager and header go back to the stored
        // dashboard position.
        showFirstDashboardFragment();
    }

    /**
     * True from onStart until onPause.
     */
    private boolean refreshThisActivity = false;

    @Override
    protected void onStart() {
        super.onStart();
        refreshThisActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshThisActivity = false;
        if (pager != null) {
            // Removes a startAnimation post that has not run yet, so it cannot touch the pager or
            // header while paused.
            pager.removeCallbacks(startAnimation);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        } else {
            Log.e(TAG, "onPause: " );
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
    }

    private void checkFirebaseTokenSended() {
        // All three flags live in the "notifications" preferences. The defaults (not sent, new
        // token, new user) make a fresh install register.
        boolean hasSendedTokenFirstTime = getSharedPreferences("notifications", MODE_PRIVATE).getBoolean("hasSendedTokenFirstTime", false);
        boolean newToken = getSharedPreferences("notifications", MODE_PRIVATE).getBoolean("newtoken", true);
        boolean newUser = getSharedPreferences("notifications", MODE_PRIVATE).getBoolean("newuser", true);
        // Registers when any flag asks for it. Only the success callback clears the flags, and
        // failure does nothing, so the next onCreate tries again.
        if (!hasSendedTokenFirstTime || newToken || newUser) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            UserController.getInstance().setDeviceToken(refreshedToken);
            RegisterToNotificationTransportModel model = new RegisterToNotificationTransportModel();
            model.ids = UserController.getInstance().getIds();
            model.deviceToken = refreshedToken;
            model.baseUrl = getString(R.string.register_notification);
            model.responseCallback = new DefaultTransportModel.ResponseCallback() {
                @Override
                public void success() {
                    // Each flag is committed in its own edit with apply.
                    getSharedPreferences("notifications", MODE_PRIVATE).edit().putBoolean("hasSendedTokenFirstTime", true).apply();
                    getSharedPreferences("notifications", MODE_PRIVATE).edit().putBoolean("newtoken", false).apply();
                    getSharedPreferences("notifications", MODE_PRIVATE).edit().putBoolean("newuser", false).apply();
                }

                @Override
                public void failed(String message) {

                }
            };
            DataService.getInstance().registerToNotification(model);
        }
    }

    /**
     * Initialize and setup the smiley in the top right corner
     * Smiley will be loaded async.
     */
    private void initSavingGoalSmiley() {
        Log.d(TAG, "initSavingGoalSmiley: ");
        // The label is dimmed to half opacity until the smiley data arrives.
        final TextView savingGoalText = (TextView) findViewById(R.id.text_saving_goal);
        savingGoalText.setTypeface(Typefaces.RobotoMedium);
        savingGoalText.setAlpha(0.5f);
        // The click listener is attached only in the success callback, so the label does nothing
        // when tapped until the data has loaded.
        SavingGoalController.getInstance().getFirstTimeData(this, new ValidListener() {
            @Override
            public void success(boolean setGoal) {
                final TextView savingGoalView = (TextView) findViewById(R.id.text_saving_goal);

                // setGoal chooses the drawable above the text: happy when true, sad when false.
                if (setGoal) {
                    savingGoalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.smiley_happy, 0, 0);
                } else {
                    savingGoalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.smiley_sad, 0, 0);
                }

                savingGoalView.setAlpha(1);
                savingGoalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingHelper.trackLink(
                                MainActivity.this.getString(R.string.adms_interaction_tab_saving_goal),
                                MainActivity.this.getString(R.string.adms_navposn_tab_nav),
                                MainActivity.this.getString(R.string.adms_section_usage),
                                MainActivity.this.getString(R.string.adms_l2v_tabbar));

                        Navigator.toActivity(MainActivity.this, SavingGoalActivity.class);
                    }
                });
            }
        }, ForbiddenHelper.getForbiddenCallback(this));
    }

    /**
     * Show the first dashboard Fragment, using the startup animation.
     */
    private void showFirstDashboardFragment() {
        Log.d(TAG, "showFirstDashboardFragment: ");
        // pager is null when onCreate returned early or buildDashboard bailed out, so nothing is
        // posted then.
        if (pager != null && startAnimation != null) {
            pager.post(startAnimation);
        } else {
            Log.e(TAG, "showFirstDashboardFragment: ERROR");
        }
    }

    /**
     * Dashboard pageChange Listener
     * @param position dashboard position
     */
    private void onDashboardPageChanged(int position) {
        Log.d(TAG, "onDashboardPageChanged position = " + position);
        // The position is stored first, so the startAnimation on the next resume returns to this
        // page.
        SettingsController.getInstance().setDashboardPositionPortrait(this, position);
        update2Fragment((DashboardPortraitFragment)adapter.fragments[position]);
        TrackingHelperWrapper.trackDashboardState(
                this,
                ProductController.getInstance().getProduct(),
                GraphController.getInstance().showingEuro(),
                position
        );
    }

    /**
     * Update the header when the selected fragment is changed
     * @param dashboardFragment selected fragment
     */
    private void update2Fragment(DashboardPortraitFragment dashboardFragment) {
        Log.d(TAG, "update2Fragment: dev 1");
        // The page's product becomes the global current product. Tracking calls that follow read
        // it through getProduct.
        ProductController.getInstance().setProduct(this, dashboardFragment.config.product);
        topLabel.setText(dashboardFragment.config.product.getStringId());
        // Subtitles depend on the graph type. With current year Y, usage shows "label Y", compare
        // shows "label Y-1 - Y", delivery shows "label Y", and households shows the label alone.
        switch (dashboardFragment.config.graphType) {
            case USAGE:
                subtitle.setText(getString(R.string.subtitle_usage) + " " +
                        Calendar.getInstance().get(Calendar.YEAR));
                break;
            case COMPARE:
                subtitle.setText(getString(R.string.subtitle_compare) + " " +
                        (Calendar.getInstance().get(Calendar.YEAR) - 1) + " - " +
                        Calendar.getInstance().get(Calendar.YEAR));
                break;
            case HOUSEHOLDS:
                subtitle.setText(getString(R.string.subtitle_households));
                break;
            case DELIVERY:
                subtitle.setText(getString(R.string.subtitle_return_supply) + " " +
                        Calendar.getInstance().get(Calendar.YEAR));
                break;
        }

        // A fragment not yet added cannot animate, so waitForCreation is set on it instead of
        // calling showNextAnimation.
        if (dashboardFragment.isAdded()) {
            Log.d(TAG, "update2Fragment: dev 6.1");
            dashboardFragment.showNextAnimation();
        } else {
            Log.d(TAG, "update2Fragment: dev 6.2");
            dashboardFragment.waitForCreation = true;
        }

        // The running chain is cancelled first, so quick swipes do not leave two animation runs
        // fighting over the same views.
        infoPanelAnimatorSet.cancel();

        // Compare and households pages play the full show, bounce and hide chain. Other pages hide
        // the panel, show the icon and only bounce it.
        if (dashboardFragment instanceof DashboardPortraitUsageCompare ||
                dashboardFragment instanceof DashboardPortraitSimilarHouseholds) {
            infoPanelAnimatorSet.start();
        } else {
            infoPanel.setAlpha(0f);
            infoPanelIcon.setAlpha(1f);
            bounceAnimatorSet.start();
        }

    }

    /**
     * Show the current termijnbedrag
     */
    private void setTermijnbedrag() {
        TextView text = (TextView) findViewById(R.id.text_termijnbedrag);
        double bedrag = TermijnbedragController.getInstance().getCurrent();
        // %.0f rounds to a whole number in the default locale. For example, 84.6 is shown as "85".
        text.setText(String.format("%.0f", bedrag).replace(".",","));
    }

    @Override
    public void onBackPressed() {
        // Back calls doLogout instead of the default finish.
        doLogout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated calls do not duplicate the chat and
        // message items.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_and_messages, menu);

        // Sets the message item's state on the freshly inflated menu before the menu is returned.
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat:
                 // The chat item passes its tracking state and interaction strings to
                 // handleChatClick and consumes the event. Other items fall through to the
                 // superclass.
                 handleChatClick(
                        getString(R.string.adms_state_chat_help_with_myusage),
                        getString(R.string.adms_interaction_chat_help_with_myusage)
                );
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
