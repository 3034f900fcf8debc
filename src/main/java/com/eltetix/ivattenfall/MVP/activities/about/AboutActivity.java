/*
 * Drives the about screen: the activity creates its presenter, wires four topic rows to click
 * handling and, through the AboutView display methods, opens TextOnlyActivity with a bundle of
 * text, title and tracking state for each topic. Clicks are forwarded to the presenter instead of
 * navigating directly, so the presenter must be set through loadPresenter before any click
 * arrives. Apart from that presenter the activity keeps no state.
 */
package com.eltetix.ivattenfall.MVP.activities.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interfaces.about.presenter.AboutPresenter;
import com.eltetix.ivattenfall.MVP.presenter.about.AboutPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.about.AboutView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends BaseActivity implements AboutView, View.OnClickListener {

    private static final String TAG = "AboutActivity";

    private AboutPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initDrawer();
        initToolbar(R.string.menu_info);
        // Under instrumentation tests no presenter is created here, so one must be supplied
        // through loadPresenter before a click, or onClick dereferences a null presenter.
        if(!IS_INSTRUMENTATION_TEST) {
            loadPresenter(new AboutPresenterImpl(this, new ResourceImpl(this)));
        }
    }

    @Override
    public void loadPresenter(AboutPresenter presenter) {
        this.presenter = presenter;
        this.presenter.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.trackAppState(getString(R.string.adms_state_about_overview));
    }

    @Override
    public void buildAboutView() {
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.content_frame), Typefaces.RobotoRegular);

        findViewById(R.id.text_calculations).setOnClickListener(this);

        findViewById(R.id.text_saving_goal).setOnClickListener(this);
        findViewById(R.id.text_version).setOnClickListener(this);
        findViewById(R.id.text_privacy_statement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views with ids not listed here fall through the switch without effect.
        switch (v.getId()) {
            case R.id.text_calculations:
                presenter.loadCalculations();
                break;

            case R.id.text_saving_goal:
                presenter.loadSavingGoal();
                break;

            case R.id.text_version:
                presenter.loadVersion();
                break;

            case R.id.text_privacy_statement:
                presenter.loadPrivacyStatement();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated call from adding the messages items twice;
        // updateMessageStatus then works on the freshly inflated menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.messages, menu);
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void displayCalculationsText() {
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.about_calculations_text));
        bundle.putString("title", getString(R.string.about_calculations));
        bundle.putString("appstate", getString(R.string.adms_state_about_calculation));
        bundle.putBoolean("html", false);
        Navigator.toActivity(this, TextOnlyActivity.class, bundle);
    }

    @Override
    public void displaySavingGoalText() {
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.about_saving_goal_text));
        bundle.putString("title", getString(R.string.about_saving_goal));
        bundle.putString("appstate", getString(R.string.adms_state_about_saving_goal));
        bundle.putBoolean("html", false);
        Navigator.toActivity(this, TextOnlyActivity.class, bundle);
    }

    @Override
    public void displayVersionText() {
        PackageInfo pi= null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // lastUpdateTime is the install or last-update time in milliseconds, shown as day,
            // full Dutch month name and four-digit year regardless of the device locale.
            String buildDate = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl", "NL")).format(new Date(pi.lastUpdateTime));

            Bundle bundle = new Bundle();
            // about_version_text takes two format arguments in order, versionName then the date
            // string; unlike the other topics no html flag is set.
            bundle.putString("text", String.format(getString(R.string.about_version_text), pi.versionName, buildDate));
            bundle.putString("title", getString(R.string.about_version));
            bundle.putString("appstate", getString(R.string.adms_state_about_versie));
            Navigator.toActivity(this, TextOnlyActivity.class, bundle);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
    }

    @Override
    public void displayPrivacyText() {
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.about_privacy_statement_text));
        bundle.putString("title", getString(R.string.about_privacy_statement));
        bundle.putString("appstate", getString(R.string.adms_state_about_privacy_statement));
        // Only the privacy topic adds a url extra alongside its text.
        bundle.putString("url", getString(R.string.url_privacy_statement));
        bundle.putBoolean("html", false);
        Navigator.toActivity(this, TextOnlyActivity.class, bundle);
    }
}
