/*
 * Shows the user's energy contracts as rows for electricity, gas, heat and water, with a yearly
 * cost summary, and sends taps on those rows to the matching detail screens. onCreate binds the
 * views, resets the shared product portfolio in DataService to an empty one, and draws whatever
 * contracts ContractController already holds. It then asks for tariffs if the rebuild contracts
 * are missing, and draws again when they arrive. The ContractController and DataService singletons
 * are the state that every method here reads. The disclaimer row builds its text from controller
 * flags and opens it in TextOnlyActivity.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.contract.ProductPortfolio;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

@SuppressWarnings("deprecation")
public class ContractActivity extends BaseActivity implements View.OnClickListener{

    /**
     * One row per product plus the extra rows. showContracts hides only the no-meters row and
     * never hides the others, so a second draw can only add those rows.
     */
    private LinearLayout layoutElectricity,
            layoutGas,
            layoutHeat,
            layoutHeatWater,
            layoutOther,
            layoutNoMeters,
            layoutDisclaimer,
            layoutCostSummary;

    /**
     * Each receives the product name of the matching contract.
     */
    private TextView textElectricity, textGas, textHeat, textWater;

    /**
     * Each divider is made visible together with its product row.
     */
    private View electricityDividerView, gasDividerView, heatDividerView, waterDividerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);

        initDrawer();
        initToolbar(R.string.menu_contract);

        // Runs after setContentView, because the typeface is applied to the views already inflated
        // under content_frame.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.content_frame), Typefaces.RobotoMedium, this);

        layoutCostSummary = (LinearLayout) findViewById(R.id.layout_totalCostLayout);

        layoutElectricity = (LinearLayout) findViewById(R.id.layout_meter_electricity);
        electricityDividerView = findViewById(R.id.divider_electricity);
        // The activity is the listener for every clickable row, and onClick tells them apart by
        // view id.
        layoutElectricity.setOnClickListener(this);
        textElectricity = (TextView) findViewById(R.id.electicity_text);

        layoutGas = (LinearLayout) findViewById(R.id.layout_meter_gas);
        gasDividerView = findViewById(R.id.divider_gas);
        layoutGas.setOnClickListener(this);
        textGas = (TextView) findViewById(R.id.gas_text);

        layoutHeat = (LinearLayout) findViewById(R.id.layout_meter_heat);
        heatDividerView = findViewById(R.id.divider_heat);
        layoutHeat.setOnClickListener(this);
        textHeat = (TextView) findViewById(R.id.heat_text);

        layoutHeatWater = (LinearLayout) findViewById(R.id.layout_meter_heat_water);
        waterDividerView = findViewById(R.id.divider_water);
        layoutHeatWater.setOnClickListener(this);
        textWater = (TextView) findViewById(R.id.water_text);

        // This row has no click listener; it is shown only when the controller holds zero
        // contracts.
        layoutNoMeters = (LinearLayout) findViewById(R.id.layout_no_meters);

        layoutOther = (LinearLayout) findViewById(R.id.layout_other);
        layoutOther.setOnClickListener(this);

        layoutDisclaimer = (LinearLayout) findViewById(R.id.layout_disclaimer);
        layoutDisclaimer.setOnClickListener(this);

        //Start with an empty product portfolio
        DataService.getInstance().setProductPortfolio(new ProductPortfolio());

        // Draws at once from what the controller already has; areContractsLoaded then fetches
        // tariffs only when rebuild contracts are missing and draws again on success.
        showContracts();
        areContractsLoaded();
    }

    @Override
    public void onResume() {
        super.onResume();

            // Runs on every resume, not just on create, so coming back from a detail screen is
            // tracked again.
            TrackingHelper.trackAppState(getString(R.string.adms_state_contract));
    }

    /**
     * Requests the contract tariffs when the rebuild contracts are not loaded yet,
     * and shows the contracts once they have been loaded.
     */
    private void areContractsLoaded() {
        ContractController controller = ContractController.getInstance();
        if (!controller.hasRebuildContracts()) {
            // The dialog is shown before the request, and both StatusListener callbacks hide it
            // again.
            ProgressDialogToolkit.show(this);
            // The third argument is the callback for forbidden responses, which is handled apart
            // from the success and failure paths.
            controller.requestContractTariff(
                    new ResourceImpl(this),
                    new StatusListener() {
                        public void success() {
                            ProgressDialogToolkit.hide();
                            // Draws again with the loaded contracts; product rows from the first
                            // pass stay visible.
                            showContracts();
                        }

                        public void failed(String msg) {
                            ProgressDialogToolkit.hide();
                            // On failure only a generic message is shown, and any rows drawn
                            // earlier stay as they were.
                            showErrorMessage(getString(R.string.contract_notavailable), null);
                        }
                    }, ForbiddenHelper.getForbiddenCallback(this));
        }
    }

    /**
     * Shows the text, layout and divider of each contracted product and fills in the total cost summary.
     * If there are no contracts, only the no-meters layout is shown.
     */
    private void showContracts() {
        ContractController controller = ContractController.getInstance();
        // Builds the cost subtitle. For example, electricity followed by gas gives sg_electricity,
        // the joining string, gas, then first_year, with including_other appended when the
        // portfolio has payment costs.
        StringBuilder builder = new StringBuilder();
        // With zero contracts only the no-meters row appears, and the total and subtitle are left
        // untouched.
        if (controller.getContractSize() == 0) {
            layoutNoMeters.setVisibility(View.VISIBLE);
        } else {
            layoutNoMeters.setVisibility(View.GONE);
            for (Contract contract : controller.getContracts()) {
                // Heat and water only reveal their rows; they add nothing to the subtitle and do
                // not reveal the cost summary.
                switch (contract.getProduct()) {
                    case ELECTRICITY:
                        textElectricity.setText(contract.getProductName());
                        layoutElectricity.setVisibility(View.VISIBLE);
                        layoutCostSummary.setVisibility(View.VISIBLE);
                        electricityDividerView.setVisibility(View.VISIBLE);
                        builder.append(getString(R.string.sg_electricity));
                        break;
                    case GAS:
                        textGas.setText(contract.getProductName());
                        layoutGas.setVisibility(View.VISIBLE);
                        gasDividerView.setVisibility(View.VISIBLE);
                        layoutCostSummary.setVisibility(View.VISIBLE);
                        // The joining word depends on the electricity row already being visible.
                        // That holds when an electricity contract came earlier in this loop or in
                        // an earlier call to this method, so the result depends on the contract
                        // order.
                        if(layoutElectricity.getVisibility() == View.VISIBLE){
                            builder.append(" ");
                            builder.append(getString(R.string.validation_failed_expected_two));
                            builder.append(" ");
                        }
                        builder.append(getString(R.string.gas));
                        break;
                    case HEAT:
                        textHeat.setText(contract.getProductName());
                        layoutHeat.setVisibility(View.VISIBLE);
                        heatDividerView.setVisibility(View.VISIBLE);
                        break;
                    case WATER:
                        textWater.setText(contract.getProductName());
                        layoutHeatWater.setVisibility(View.VISIBLE);
                        waterDividerView.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Appended whenever at least one contract exists, even when only heat or water
            // contracts are present.
            builder.append(" ");
            builder.append(getString(R.string.first_year));

            // Payment costs both extend the subtitle and reveal the Other row, which leads to
            // ContractOtherActivity.
            if(DataService.getInstance().getProductPortfolio().hasPaymentCosts()){
                builder.append(" ");
                builder.append(getString(R.string.including_other));
                layoutOther.setVisibility(View.VISIBLE);
            }
            //TotalCost layout
            String totalCost = (DataService.getInstance().getProductPortfolio().getTotalYearlyCost() == null) ? getString(R.string.unknown) : getString(R.string.euro_capitals) + " " + DataService.getInstance().getProductPortfolio().getTotalYearlyCost();
            ((TextView)findViewById(R.id.totalCostValue)).setText(totalCost);
            ((TextView)findViewById(R.id.totalCostSubtitle)).setText(builder.toString());
        }
    }

    /*
    Handles clicks on the meter, other costs and disclaimer rows
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_meter_electricity:
                // Electricity and gas open their rebuild screens only when the controller has a
                // rebuild contract for that product; otherwise a "not available" message is shown.
                if (ContractController.getInstance().getRebuildContract(Product.ELECTRICITY) != null) {
                    Navigator.toActivity(this, ContractElectricityRebuildActivity.class);
                } else {
                    showErrorMessage(getString(R.string.contract_notavailable), null);
                }
                break;

            case R.id.layout_meter_gas:
                if (ContractController.getInstance().getRebuildContract(Product.GAS) != null) {
                    Navigator.toActivity(this, ContractGasRebuildActivity.class);
                } else {
                    showErrorMessage(getString(R.string.contract_notavailable), null);
                }
                break;

            case R.id.layout_meter_heat:
                    // Heat, water and other costs open their screens without any check on the
                    // controller.
                    Navigator.toActivity(this, ContractHeatActivity.class);
                break;

            case R.id.layout_meter_heat_water:
                    Navigator.toActivity(this, ContractWaterActivity.class);
                break;

            case R.id.layout_other:
                    Navigator.toActivity(this, ContractOtherActivity.class);
                break;

            case R.id.layout_disclaimer:
                // Shows the disclaimer text built from the current controller flags.
                displayDisclaimer();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first so that repeated calls do not stack duplicate items.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_and_messages, menu);
        // The freshly inflated menu is passed to updateMessageStatus before the superclass gets
        // it.
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles menu clicks.
     *
     * @param item the clicked item.
     * @return true if handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat:
                // Returns true to consume the chat click; any other item falls through to the
                // superclass.
                handleChatClick(getString(R.string.adms_state_chat_help_with_contract), getString(R.string.adms_interaction_chat_help_with_contract));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayDisclaimer() {
        String disclimer = buildDisclaimerText();

        Bundle bundle = new Bundle();
        // Passes the text, title and html flag under string keys; html set to false marks the text
        // as plain.
        bundle.putString("text", disclimer);
        bundle.putString("title", getString(R.string.disclaimer_title));
        bundle.putBoolean("html", false);
        Navigator.toActivity(this, TextOnlyActivity.class, bundle);
    }

    /**
     * Joins disclaimer bullets, each followed by two line separators, which leaves a blank line
     * between them. Bullets 0, 1 and 6 depend on controller flags, while 2 to 5 always appear. For
     * example, an electricity contract with no usage above the threshold and no payment costs
     * gives bullets 1, 2, 3, 4 and 5.
     */
    private String buildDisclaimerText() {
        StringBuilder builder = new StringBuilder();
        if (ContractController.getInstance().exceeds10kNBLUsage()) {
            builder.append(getString(R.string.disclaimer_bullet_0));
            builder.append(System.getProperty("line.separator"));
            builder.append(System.getProperty("line.separator"));
        }

        if (ContractController.getInstance().hasElectrictyProduct()) {
            builder.append(getString(R.string.disclaimer_bullet_1));
            builder.append(System.getProperty("line.separator"));
            builder.append(System.getProperty("line.separator"));
        }

        builder.append(getString(R.string.disclaimer_bullet_2));
        builder.append(System.getProperty("line.separator"));
        builder.append(System.getProperty("line.separator"));

        builder.append(getString(R.string.disclaimer_bullet_3));
        builder.append(System.getProperty("line.separator"));
        builder.append(System.getProperty("line.separator"));

        builder.append(getString(R.string.disclaimer_bullet_4));
        builder.append(System.getProperty("line.separator"));
        builder.append(System.getProperty("line.separator"));

        builder.append(getString(R.string.disclaimer_bullet_5));
        builder.append(System.getProperty("line.separator"));
        builder.append(System.getProperty("line.separator"));

        if (ContractController.getInstance().hasPaymentCosts()) {
            builder.append(getString(R.string.disclaimer_bullet_6));
            builder.append(System.getProperty("line.separator"));
            builder.append(System.getProperty("line.separator"));
        }

        // The good-to-know title gets a single separator so that its text starts on the next line,
        // and nothing follows the final text.
        builder.append(getString(R.string.goodtoknow_title)).append(System.getProperty("line.separator"));
        builder.append(getString(R.string.goodtoknow_text));
        return builder.toString();
    }

}
