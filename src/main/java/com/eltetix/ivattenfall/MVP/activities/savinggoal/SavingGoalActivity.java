/*
 * Shows the user's saving goal next to the expected cost, per product and in total, with
 * percentages and a happy or sad face. It also links to editing, tips, help and an energy scan
 * page. onCreate wires the click listeners, and onResume redraws every value from
 * SavingGoalController's calculations each time the screen returns to the foreground. The
 * calculations map is keyed by product name plus a saving-goal-total entry, and
 * ProductController's product list decides which rows are filled. onClick dispatches the four
 * listeners set in onCreate, and the options menu gets its chat and message items through
 * handleChatClick and updateMessageStatus.
 */
package com.eltetix.ivattenfall.MVP.activities.savinggoal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.fragment.HelpTextFragment;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class SavingGoalActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SavingGoalActivity";

    /**
     * Opened in an external viewer through an ACTION_VIEW intent when the energy scan banner is
     * tapped.
     */
    private String energieScanUrl = "https://account.example/mnrb/#/mn/advies-afspraak?cmp=OFF-161-2913";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_goal);
        initDrawer();
        initToolbar(R.string.sg_saving_goal);

        // View setup runs on a fresh start, or on a restore when products are not corrupt. A
        // restored instance with corrupt products skips it, and its click listeners stay unset.
        if (savedInstanceState == null || !ProductController.getInstance().productsAreCorrupt()) {
            Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_saving_goal_root), Typefaces.RobotoLight, this);

            // setup text in tips and edit views
            ViewGroup layoutTips = (ViewGroup) findViewById(R.id.layout_tips);
            // The tips and edit layouts share the child id text, so each label is looked up inside
            // its own container.
            TextView textTips = (TextView) layoutTips.findViewById(R.id.text);
            textTips.setText(getString(R.string.saving_tips));

            ViewGroup layoutEdit = (ViewGroup) findViewById(R.id.layout_edit);
            TextView textEdit = (TextView) layoutEdit.findViewById(R.id.text);
            textEdit.setText(getString(R.string.sg_edit));
            layoutEdit.setOnClickListener(this);

            View helpButton = findViewById(R.id.help_button);
            helpButton.setOnClickListener(this);

            layoutTips.setOnClickListener(this);

            // Setup onclick for energyscan
            View energyscanBanner = findViewById(R.id.energyScanBanner);
            energyscanBanner.setOnClickListener(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // action_edit and home are consumed without doing anything, so only chat leads to an
            // action here.
            case R.id.action_edit:
                return true;
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_savinggoal), getString(R.string.adms_interaction_chat_help_with_savinggoal));
                return true;
            case R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking and redraw happen on every resume, not just on creation, so values refresh
        // after returning from other screens.
        TrackingHelper.trackAppState(getString(R.string.adms_state_saving_goal));
        updateFields();
    }

    private void updateFields() {
        Log.d(TAG, "updateFields: ");

        // Single price views
        TextView leftElectricityText = (TextView) findViewById(R.id.text_left_electricity);
        TextView leftGasText = (TextView) findViewById(R.id.text_left_gas);
        TextView leftHeatText = (TextView) findViewById(R.id.text_left_heat);
        TextView leftWaterText = (TextView) findViewById(R.id.text_left_water);

        TextView leftTotal = (TextView) findViewById(R.id.text_left_total);
        TextView rightElectricity = (TextView) findViewById(R.id.text_right_electricity);
        TextView rightGas = (TextView) findViewById(R.id.text_right_gas);
        TextView rightHeat = (TextView) findViewById(R.id.text_right_heat);
        TextView rightWater = (TextView) findViewById(R.id.text_right_water);
        TextView rightTotal = (TextView) findViewById(R.id.text_right_total);

        HashMap<String, HashMap<String, Float>> calculations = SavingGoalController.getInstance().getCalculations();

        String currencySymbol = getResources().getString(R.string.currency_symbol);

        // Update products
        for (Product prod : ProductController.getInstance().getProductsOnly()) {
            // Get the calculation
            HashMap<String, Float> calculation = calculations.get(prod.getName());

            // Skip unknown products
            if (calculation == null) {
                continue;
            }
            // Formats to two decimals and then swaps the point for a comma, so 12.5 becomes "
            // 12,50" after the currency symbol. No thousands grouping is added.
            String goalPrice = currencySymbol + String.format(" %.2f", calculation.get("saving-goal-euro")).replace(".",",");
            String expectedPrice = currencySymbol + String.format(" %.2f", calculation.get("saving-goal-expected-euro")).replace(".",",");

            switch (prod) {
                case ELECTRICITY:
                    // Rows are only ever made visible in this method, never hidden again.
                    findViewById(R.id.layout_left_electricity).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_right_electricity).setVisibility(View.VISIBLE);
                    leftElectricityText.setText(goalPrice);
                    rightElectricity.setText(expectedPrice);
                    break;
                case GAS:
                    findViewById(R.id.layout_left_gas).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_right_gas).setVisibility(View.VISIBLE);
                    leftGasText.setText(goalPrice);
                    rightGas.setText(expectedPrice);
                    break;
                case HEAT:
                    findViewById(R.id.layout_left_heat).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_right_heat).setVisibility(View.VISIBLE);
                    leftHeatText.setText(goalPrice);
                    rightHeat.setText(expectedPrice);
                    break;
                case WATER:
                    findViewById(R.id.layout_left_water).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_right_water).setVisibility(View.VISIBLE);
                    leftWaterText.setText(goalPrice);
                    rightWater.setText(expectedPrice);
                    break;
                default:
                    Log.e(TAG, "updateFields: ");
            }
        }

        // Set goal text
        float goalPercentage = (float) calculations.get("saving-goal-total").get("saving-goal-goal-total-percentage");
        float expectedPercentage = (float) calculations.get("saving-goal-total").get("saving-goal-expected-total-percentage");
        DecimalFormatSymbols floatSeperator = DecimalFormatSymbols.getInstance();
        // Both percentage texts use one decimal with a comma separator: 12.34 shows as 12,3
        // followed by the percent symbol.
        floatSeperator.setDecimalSeparator(',');
        ((TextView) findViewById(R.id.text_goal))
                .setText(new DecimalFormat("#0.0", floatSeperator).format(goalPercentage) + this.getResources().getString(R.string.percent_symbol));

        // Set expected text
        TextView expectedText = (TextView) findViewById(R.id.text_expected);
        // set empty string when percentages are Infinite
        if (Float.isInfinite(expectedPercentage)) {
            expectedText.setText("");
        }
        // set default minimum value if percentage less than -999%
        else if (expectedPercentage < -999) {
            // Values outside -999 to 999 get a fixed label instead of a number. For example, -1500
            // shows "< -999%" and 1200 shows "> 999%".
            expectedText.setText("< -999%");
        } else if (expectedPercentage > 999) {
            // set default maximum value
            expectedText.setText("> 999%");
        } else {
            expectedText.setText(new DecimalFormat("#0.0", floatSeperator).format(expectedPercentage) + this.getResources().getString(R.string.percent_symbol));
        }

        // Set correct face
        ImageView faceImage = (ImageView)findViewById(R.id.image_face);
        // Compares the raw percentages, not the clamped text. A goal above the expected value
        // gives red text and a sad face, so goal 10 with expected 8 is sad; an equal or lower goal
        // gives green and happy.
        if (goalPercentage > expectedPercentage) {
            expectedText.setTextColor(getResources().getColor(R.color.red_text));
            faceImage.setBackgroundResource(R.drawable.sad_face_big);
        } else {
            expectedText.setTextColor(getResources().getColor(R.color.green));
            faceImage.setBackgroundResource(R.drawable.happy_face_big);
        }


        // Set totals

        leftTotal.setText(currencySymbol + String.format(" %.2f", calculations.get("saving-goal-total").get("saving-goal-goal-total-euro")).replace(".",","));
        // Totals use the same two-decimal comma format as the product rows.
        rightTotal.setText(currencySymbol + String.format(" %.2f", calculations.get("saving-goal-total").get("saving-goal-expected-total-euro")).replace(".",","));
    }

    /**
     * When a goal already exists, the user must confirm before editing and the dialog state is
     * tracked; the cancel button only closes the dialog. Without a goal it goes straight to the
     * edit screen.
     */
    private void askEdit() {
        SavingGoalController controller = SavingGoalController.getInstance();
        // Ask the user for confirmation
        if (controller.hasSavingGoal()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sg_dialog_text);

            builder.setPositiveButton(R.string.sg_go_on, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Navigator.toActivity(SavingGoalActivity.this, SavingGoalEditActivity.class);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();

            TrackingHelper.trackAppState(getString(R.string.adms_state_saving_goal_dialog));
        } else {
            Navigator.toActivity(this, SavingGoalEditActivity.class);
        }
    }

    private void showHelp(String title, String text) {
        HelpTextFragment hf = new HelpTextFragment();

        Bundle fragmentArgument = new Bundle();
        fragmentArgument.putString("title", title);
        fragmentArgument.putString("message", text);

        // The app state passed to the fragment is the help state prefix followed by the
        // lower-cased title.
        fragmentArgument.putString("appstate", getString(R.string.adms_state_contract_help) + title.toLowerCase(Locale.getDefault()));
        hf.setArguments(fragmentArgument);

        // The transaction is added to the back stack so that back removes the help fragment.
        // setCustomAnimations comes before add, so the fade applies to it.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(getString(R.string.tagr_help_text_fragment))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.layout_saving_goal_root, hf, getString(R.string.tagr_help_text_fragment))
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_edit:
                // The tracking call is sent before askEdit, whether or not the user then confirms.
                TrackingHelperWrapper.sendSavingGoalSuccessfull(this);
                askEdit();
                break;
            case R.id.layout_tips:
                Navigator.toActivity(this, SavingTipsActivity.class);
                // The link is tracked after navigation starts, against the saving goal state.
                TrackingHelper.trackLink(getString(R.string.adms_interaction_saving_goal_tips_open), getString(R.string.adms_state_saving_goal));
                break;
            case R.id.help_button:
                showHelp(getResources().getString(R.string.sg_saving_goal), getResources().getString(R.string.sg_help_text));
                break;
            case R.id.energyScanBanner:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(energieScanUrl));
                startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items. chat_and_messages is
        // then inflated, and updateMessageStatus adjusts the new menu.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.chat_and_messages, menu);
        updateMessageStatus(menu);


        return super.onCreateOptionsMenu(menu);
    }
}
