/*
 * Lets the user choose whether the dashboard shows values in euros or in units, and saves that
 * choice. Despite its name, it is an activity built on BaseActivity. The current setting is read
 * from SettingsController when the view is set up. Tapping a row toggles the two checkboxes as a
 * radio-style pair. The save menu action stores the choice through GraphController, navigates to
 * the settings screen with a confirmation, and closes the tracking funnel that onResume opened.
 */
package com.eltetix.ivattenfall.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.GraphController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class DashboardSettingsFragment extends BaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = "DashSettFrag";
    private CheckBox cbUnit, cbEuro;
    private TextView textUnit, textEuro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dashboard_settings);

        // initToolbar comes after setContentView, so the toolbar view can be found in the inflated
        // layout.
        initToolbar(R.string.settings);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens the dashboard-settings tracking funnel each time the screen is resumed.
        // submitSettings closes it.
        TrackingHelper.trackFunnel(getString(R.string.adms_state_settings_dashboard), getString(R.string.adms_funnel_dashboard_settings),
                getString(R.string.adms_event_process_start));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu first keeps items from BaseActivity or earlier inflations from
        // appearing next to the reminder menu's save action.
        menu.clear();
        getMenuInflater().inflate(R.menu.reminder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Event Handling for Individual menu item selected Identify single menu
     * item by it's id
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save_reminder:
                submitSettings();
                return true;

            // The item is consumed without any navigation.
            case R.id.home:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_settings_root), Typefaces.RobotoRegular);

        cbEuro = (CheckBox) findViewById(R.id.checkbox_euro);
        // Both checkboxes start disabled, so only the surrounding row layouts react to taps. Each
        // tap then disables the chosen box and enables the other one.
        cbEuro.setEnabled(false);
        cbUnit = (CheckBox) findViewById(R.id.checkbox_unit);
        cbUnit.setEnabled(false);

        textEuro = (TextView) findViewById(R.id.text_euro);
        textUnit = (TextView) findViewById(R.id.text_unit);

        // If the setting is missing, euro is the default. Otherwise parseBoolean decides. "true"
        // in any letter case selects euro, and any other text, such as "yes", selects units.
        if(SettingsController.getInstance().getSettings("dashboard-units-in-euro") != null)
            if(Boolean.parseBoolean(SettingsController.getInstance().getSettings("dashboard-units-in-euro")) == true){
                // The selected option's label is shown in the blue selector color, and the other
                // label is shown in dark grey.
                cbEuro.setChecked(true);
                cbUnit.setChecked(false);
                textEuro.setTextColor(getResources().getColor(R.color.blue_selector));
                textUnit.setTextColor(getResources().getColor(R.color.dark_grey_text));

            }else {
                cbUnit.setChecked(true);
                cbEuro.setChecked(false);
                textUnit.setTextColor(getResources().getColor(R.color.blue_selector));
                textEuro.setTextColor(getResources().getColor(R.color.dark_grey_text));
            }else {
            cbEuro.setChecked(true);
            cbUnit.setChecked(false);
            textEuro.setTextColor(getResources().getColor(R.color.blue_selector));
            textUnit.setTextColor(getResources().getColor(R.color.dark_grey_text));

        }

        ViewGroup layoutEuro = (ViewGroup) findViewById(R.id.layout_euro);
        // Tapping the euro row checks euro, unchecks unit, and updates the label colors. Only the
        // on-screen state changes until save is pressed.
        layoutEuro.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                cbEuro.setChecked(true);
                cbEuro.setEnabled(false);
                cbUnit.setChecked(false);
                cbUnit.setEnabled(true);
                textUnit.setTextColor(getResources().getColor(R.color.dark_grey_text));
                textEuro.setTextColor(getResources().getColor(R.color.blue_selector));
            }
        });

        ViewGroup layoutUnit = (ViewGroup) findViewById(R.id.layout_unit);
        // This mirrors the euro row: it selects units and greys out the euro label.
        layoutUnit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                cbUnit.setChecked(true);
                cbUnit.setEnabled(false);
                cbEuro.setChecked(false);
                cbEuro.setEnabled(true);
                textUnit.setTextColor(getResources().getColor(R.color.blue_selector));
                textEuro.setTextColor(getResources().getColor(R.color.dark_grey_text));
            }
        });
    }

    private void submitSettings() {
        // Only the euro checkbox is read. Units are assumed to be chosen whenever euro is not
        // checked.
        GraphController.getInstance().saveIsShowingEuro(this,cbEuro.isChecked());

        // Navigates to SettingsActivity with a bundle carrying the confirmation message built by
        // getConfirmationBundle.
        Navigator.toActivity(this, SettingsActivity.class, getConfirmationBundle(getString(R.string.settings_dashboard_confirmation), 2000));


        TrackingHelper.trackFunnel(getString(R.string.adms_state_settings_dashboard), getString(R.string.adms_funnel_dashboard_settings),
                getString(R.string.adms_event_process_complete));
    }


}
