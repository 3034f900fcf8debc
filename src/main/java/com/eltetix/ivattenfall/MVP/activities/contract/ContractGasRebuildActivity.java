/*
 * Shows the rebuilt gas contract as a cost breakdown. The contract is fetched from
 * ContractController when the activity is constructed. onCreate either goes to ContractActivity
 * when there is no contract, or inflates the layout and calls initView. initView fills the end
 * date and then runs four builders in turn (duration, variable costs, fixed costs, grand total),
 * each reading the same contract field and writing into its own part of
 * fragment_contract_gas_rebuild. Amounts are shown as the strings the model holds; only the
 * duration and end date are reformatted, the menu offers only chat, and onResume reports the
 * screen state for tracking.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.model.contract.ContractRebuild;
import com.eltetix.ivattenfall.model.contract.ContractTariff;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class ContractGasRebuildActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once per activity instance, before onCreate runs, so every builder sees the same
     * contract; a null value is only checked in onCreate.
     */
    private final ContractRebuild contract = ContractController.getInstance().getRebuildContract(Product.GAS);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no rebuild contract no layout is set and the builders never run, since each of them
        // would dereference the null contract.
        if (contract == null) {
            Navigator.toActivity(this, ContractActivity.class);

        } else {
            setContentView(R.layout.fragment_contract_gas_rebuild);
            initToolbar(R.string.gas);
            initView();
        }
    }

    private void initView() {
        // Applied before the builders run, so rows inflated later in buildVariableCosts are not
        // yet inside layout_gas when the typefaces are set.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_gas),
                Typefaces.RobotoRegular, this);

        LinearLayout endLayout = (LinearLayout) findViewById(R.id.layout_contract_end);
        // The end row is hidden for either of these exact string values. Otherwise the dashes are
        // removed to get the yyyyMMdd form that DateHelper parses, and the date is shown as day,
        // month name and year.
        if(contract.getEndDate().equals("9999-12-31") || contract.getDuration().equals("999.0")){
            endLayout.setVisibility(View.GONE);
        }else{
            ((TextView) findViewById(R.id.text_contract_end)).setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", contract.getEndDate().replace("-","")));
            endLayout.setVisibility(View.VISIBLE);
        }

        buildDuration();
        buildVariableCosts();
        buildFixedCosts();
        buildGrandTotal();
    }

    /**
     * Turns the duration string into either a whole number of years or the unlimited-time text.
     */
    private void buildDuration() {
        String duration;

        // The empty-string test must stay ahead of parseDouble, which throws NumberFormatException
        // on an empty string; the || short-circuits, so parseDouble is never reached then. A value
        // below one also counts as unlimited because the cast truncates, e.g. "0.5" gives 0. Any
        // other non-numeric string still throws here.
        if(contract.getDuration().equals("") || contract.getDuration().equals("999.0") || contract.getDuration().equals("999") || (int)Double.parseDouble(contract.getDuration()) == 0){
            duration = getString(R.string.contract_unitimited_time);
        } else {
            // Truncation drops any fraction, so "2.0" and "2.9" both become 2, shown as "2 " plus
            // the year text.
            int visualYears = (int) Double.parseDouble(contract.getDuration());
            duration = visualYears + " " + getString(R.string.contract_year);
        }
        ((TextView) findViewById(R.id.text_contract_duration)).setText(duration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps only the chat item, whatever a superclass or an earlier call added.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_chat:
                // The two strings are the tracking state and interaction names passed on to the
                // shared chat handler.
                handleChatClick(
                        getString(R.string.adms_state_chat_help_with_contract_product),
                        getString(R.string.adms_interaction_chat_help_with_contract_product)
                );
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds one row per delivery tariff of the contract and then fills the variable-cost
     * subtotal.
     */
    private void buildVariableCosts() {

        LinearLayout rateEntriesLayout = (LinearLayout) findViewById(R.id.variable_rate_entries_layout);
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        rateEntriesLayout.removeAllViews();
        for (ContractTariff tariff : contract.getDelivery()) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.include_contract_variable_entry, null);

            TextView titleView = (TextView) layout.findViewById(R.id.titleTextView);
            TextView totalAmountView = (TextView) layout.findViewById(R.id.amountTextView);
            TextView quantityAmountView = (TextView) layout.findViewById(R.id.quantityAmountTextView);
            TextView quantityUnitView = (TextView) layout.findViewById(R.id.quantityUnitTextView);

            TextView tariffDeliveryTitleView = (TextView) layout.findViewById(R.id.tariffDeliveryTitleTextView);
            TextView tariffDeliveryValueView = (TextView) layout.findViewById(R.id.tariffDeliveryValueTextView);
            TextView tariffTaxTitleView = (TextView) layout.findViewById(R.id.tariffTaxTitleTextView);
            TextView tariffTaxValueView = (TextView) layout.findViewById(R.id.tariffTaxValueTextView);
            TextView tariffTotalTitleView = (TextView) layout.findViewById(R.id.tariffTotalTitleTextView);
            TextView tariffTotalValueView = (TextView) layout.findViewById(R.id.tariffTotalValueTextView);

            StringBuilder title = new StringBuilder();
            StringBuilder titleOne = new StringBuilder();
            // The title gets a volume range suffix only when both bounds are present. For example,
            // from 0 and to 500 gives the prefix plus " (0 - 500 " plus the m3 text plus ")"; with
            // either bound null the bare prefix is used. The same title is reused for the tariff
            // total row below.
            title.append(getString(R.string.total_surcharge_title_prefix));

            if (tariff.getVolumeFrom() != null && tariff.getVolumeTo() != null) {
                title.append(" (");
                title.append(tariff.getVolumeFrom());
                title.append(" - ");
                title.append(tariff.getVolumeTo());
                title.append(" ");
                title.append(getString(R.string.m3));
                title.append(")");
            }

            titleView.setText(title.toString());
            totalAmountView.setText(tariff.getTotal());
            quantityAmountView.setText(tariff.getVolume());
            quantityUnitView.setText(getString(R.string.m3));

            // titleOne is a separate builder so that the delivery title, built from the contract's
            // profile and gas region, does not pick up the range text already in title.
            tariffDeliveryTitleView.setText(titleOne.append(getString(R.string.surcharge_title_prefix)).append(" ").append(contract.getProfile()).append(" ").append(getString(R.string.surcharge_title_postfix)).append(" ").append(contract.getGasRegion()).toString());
            // The delivery, tax and total tariffs share one format: the euro text, the value taken
            // as-is from the tariff, then the per-m3 unit.
            tariffDeliveryValueView.setText(getString(R.string.euro_capitals) + " " + tariff.getTariffDelivery() + " " + getString(R.string.contract_energy_unit_m3));
            tariffTaxTitleView.setText(getString(R.string.contract_energy_taxes));
            tariffTaxValueView.setText(getString(R.string.euro_capitals) + " " + tariff.getTariffTax() + " " + getString(R.string.contract_energy_unit_m3));
            tariffTotalTitleView.setText(title.toString());
            tariffTotalValueView.setText(getString(R.string.euro_capitals) + " " + tariff.getTariffTotal() + " " + getString(R.string.contract_energy_unit_m3));

            rateEntriesLayout.addView(layout);
        }

        ViewGroup subtotalEntry = (ViewGroup) findViewById(R.id.subtotalVariableCosts);

        TextView subtotalTitleView = (TextView) subtotalEntry.findViewById(R.id.titleTextView);
        TextView subtotalAmountView = (TextView) subtotalEntry.findViewById(R.id.amountTextView);

        subtotalEntry.findViewById(R.id.subtitleTextView).setVisibility(View.GONE); // REMOVE INITIAL SUBTITLE

        subtotalTitleView.setText(getString(R.string.subtotal_variable_costs_caps));
        // The subtotal comes straight from the contract; it is not summed from the rows shown
        // above.
        subtotalAmountView.setText(contract.getSubTotalConsumption());
    }

    /**
     * Fills the fixed charge row and the grid operator row, which share one included layout, then
     * the fixed-cost subtotal.
     */
    private void buildFixedCosts() {
        ViewGroup fixedEntry = (ViewGroup) findViewById(R.id.fixedCostEntry);
        // Lookups go through each entry ViewGroup rather than the activity because both rows use
        // the same child ids; an activity-wide findViewById would only ever reach the first match.
        TextView fixedTitleView = (TextView) fixedEntry.findViewById(R.id.titleTextView);
        TextView fixedAmountView = (TextView) fixedEntry.findViewById(R.id.amountTextView);
        TextView fixedQuantityAmountView = (TextView) fixedEntry.findViewById(R.id.quantityAmountTextView);
        TextView fixedQuantityUnitView = (TextView) fixedEntry.findViewById(R.id.quantityUnitTextView);
        TextView fixedTariffAmountView = (TextView) fixedEntry.findViewById(R.id.tariffAmountTextView);
        TextView fixedTariffPerUnitView = (TextView) fixedEntry.findViewById(R.id.tariffPerUnitTextView);

        // The title embeds the monthly total, while the row shows the total, the volume in days
        // and the tariff per day.
        fixedTitleView.setText(getString(R.string.contract_fixed_costs) + " (" + getString(R.string.euro_capitals) + contract.getFixedCharge().getMonthlyTotal() + " " + getString(R.string.per_month_shortcut) + " )");
        fixedAmountView.setText(contract.getFixedCharge().getTotal());
        fixedQuantityAmountView.setText(contract.getFixedCharge().getVolume());
        fixedQuantityUnitView.setText(getString(R.string.days));
        fixedTariffAmountView.setText(getString(R.string.euro_capitals) + " " + contract.getFixedCharge().getTariffTotal());
        fixedTariffPerUnitView.setText(getString(R.string.per_day));

        ViewGroup gridMaintainerCostEntry = (ViewGroup) findViewById(R.id.gridMaintainerCostEntry);
        TextView gridMaintainerTitleView = (TextView) gridMaintainerCostEntry.findViewById(R.id.titleTextView);
        TextView gridMaintainerAmountView = (TextView) gridMaintainerCostEntry.findViewById(R.id.amountTextView);
        TextView gridMaintainerQuantityAmountView = (TextView) gridMaintainerCostEntry.findViewById(R.id.quantityAmountTextView);
        TextView gridMaintainerQuantityUnitView = (TextView) gridMaintainerCostEntry.findViewById(R.id.quantityUnitTextView);
        TextView gridMaintainerTariffAmountView = (TextView) gridMaintainerCostEntry.findViewById(R.id.tariffAmountTextView);
        TextView gridMaintainerTariffPerUnitView = (TextView) gridMaintainerCostEntry.findViewById(R.id.tariffPerUnitTextView);

        // The grid operator title wraps the grid description between the prefix and postfix
        // strings, then adds its monthly total like the fixed charge row does.
        gridMaintainerTitleView.setText(getString(R.string.gridmaintainer_title_prefix) + contract.getGridDescription() + getString(R.string.gridmaintainer_title_postfix) + " (" + getString(R.string.euro_capitals) + contract.getGridOperatorCosts().getMonthlyTotal() + " " + getString(R.string.per_month_shortcut) + " )");
        gridMaintainerAmountView.setText(contract.getGridOperatorCosts().getTotal());
        gridMaintainerQuantityAmountView.setText(contract.getGridOperatorCosts().getVolume());
        gridMaintainerQuantityUnitView.setText(getString(R.string.days));
        gridMaintainerTariffAmountView.setText(getString(R.string.euro_capitals) + " " + contract.getGridOperatorCosts().getTariffTotal());
        gridMaintainerTariffPerUnitView.setText(getString(R.string.per_day));

        ViewGroup subtotalEntry = (ViewGroup) findViewById(R.id.subtotalFixedCosts);

        TextView subtotalTitleView = (TextView) subtotalEntry.findViewById(R.id.titleTextView);
        TextView subtotalAmountView = (TextView) subtotalEntry.findViewById(R.id.amountTextView);

        subtotalEntry.findViewById(R.id.subtitleTextView).setVisibility(View.GONE); // REMOVE INITIAL SUBTITLE

        subtotalTitleView.setText(getString(R.string.subtotal_fixed_costs_caps));
        // The fixed subtotal is the contract's non-consumption subtotal, shown as given.
        subtotalAmountView.setText(contract.getSubTotalNonConsumption());
    }

    /**
     * Unlike the two subtotals, the grand total row keeps its subtitle, and its amount is the
     * contract total string.
     */
    private void buildGrandTotal() {
        ViewGroup totalEntry = (ViewGroup) findViewById(R.id.grandTotalCosts);

        TextView titleView = (TextView) totalEntry.findViewById(R.id.titleTextView);
        TextView subtitleView = (TextView) totalEntry.findViewById(R.id.subtitleTextView);
        TextView amountView = (TextView) totalEntry.findViewById(R.id.amountTextView);

        titleView.setText(getString(R.string.gas_total_caps));
        subtitleView.setText(getString(R.string.variabele_and_fixed_cost_first_year));
        amountView.setText(contract.getTotal());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen is tracked again.
        TrackingHelper.trackAppState(getString(R.string.adms_state_contract_gas));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rates_layout) {
            Navigator.toActivity(this, ContractRatesActivity.class);
        }
    }
}
