/*
 * Shows a read-only breakdown of the user's electricity contract. The contract is a
 * ContractRebuild taken from ContractController when the activity object is created, and the NBL
 * data is an NBLModel taken from DataService at the same time. If no contract exists, onCreate
 * sends the user to ContractActivity; otherwise it inflates the layout and calls initView.
 * initView fills the end date, then runs buildDuration, buildView and initNBL in that order.
 * buildView fills the cost sections from top to bottom, showing every amount as the string the
 * contract already holds, so nothing here adds up or converts money. The options menu offers chat,
 * and onResume reports a tracking state.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.contract.enums.TariffTypeEnum;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.model.contract.ContractRebuild;
import com.eltetix.ivattenfall.model.contract.ContractTariff;
import com.eltetix.ivattenfall.model.contract.NBLModel;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

/**
 * The class is also a click listener; onClick reacts only to the rates_layout view id.
 */
public class ContractElectricityRebuildActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Field initializers run before onCreate, so the contract is read from the controller when the
     * object is created and may be null there; onCreate checks for that. Only the electricity
     * product is requested.
     */
    private final ContractRebuild contract = ContractController.getInstance().getRebuildContract(Product.ELECTRICITY);
    /**
     * Read at the same moment as the contract, and used without a null check in initNBL and in
     * both variable-cost builders, so it must be non-null by the time initView runs.
     */
    private final NBLModel nblModel = DataService.getInstance().getNBL();

    /**
     * These become true and the model's percentage only when initNBL finds that the model says NBL
     * should be shown; otherwise they keep these defaults.
     */
    private boolean hasNBL = false;
    private int nblPercentage = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the early return, setContentView and initView would still run and dereference
        // the null contract inside initView.
        if (contract == null) {
            Navigator.toActivity(this, ContractActivity.class);
            return;
        }

        // The content view must be set before initView, because every builder finds its views with
        // findViewById on this layout.
        setContentView(R.layout.fragment_contract_electricity_rebuild);
        initToolbar(R.string.electricity);
        initView();
    }

    private void initView() {
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_electricity), Typefaces.RobotoRegular, this);

        LinearLayout contractEndLayout = (LinearLayout) findViewById(R.id.layout_contract_end);

        // Both checks are plain string equality: the row is hidden only for an end date of exactly
        // "9999-12-31" or a duration of exactly "999.0". A duration of "999" does not hide this
        // row, even though buildDuration treats "999" like "999.0".
        if (contract.getEndDate().equals("9999-12-31") || contract.getDuration().equals("999.0")) {
            contractEndLayout.setVisibility(View.GONE);
        } else {
            TextView contractEndText = (TextView) findViewById(R.id.text_contract_end);
            // The end date arrives as year-month-day joined by dashes. Removing the dashes gives
            // the yyyyMMdd shape that DateHelper is told to parse, and the date is rewritten as
            // day number, full month name and year.
            contractEndText.setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", contract.getEndDate().replace("-", "")));
            contractEndLayout.setVisibility(View.VISIBLE);
        }

        // buildView reads nblModel directly rather than the hasNBL flag, so it does not depend on
        // initNBL having run before it.
        buildDuration();
        buildView();
        initNBL(nblModel, contract);
    }

    private void buildDuration() {

        String formatingDuration;

        // The empty-string test comes first so parseDouble is never given "", which would throw
        // NumberFormatException. Any value whose whole-number part is zero also counts as
        // unlimited: "0.5" parses to 0.5, the int cast truncates it to 0, and the
        // contract_unitimited_time text is shown.
        if (contract.getDuration().equals("") || contract.getDuration().equals("999.0") || contract.getDuration().equals("999") || (int)Double.parseDouble(contract.getDuration()) == 0) {
            formatingDuration = getString(R.string.contract_unitimited_time);
        } else {
            // The int cast drops fractions, so "2.0" and "2.9" both show as "2", then a space,
            // then the contract_year string.
            formatingDuration = String.valueOf((int) Double.parseDouble(contract.getDuration()))+" " + getString(R.string.contract_year);
        }

        TextView contractDurationView = (TextView) findViewById(R.id.text_contract_duration);
        contractDurationView.setText(formatingDuration);

        // Only NORMAL, NIGHT and EVENING write text_contract_kind; for any other tariff type the
        // switch does nothing and the view keeps the text from the layout.
        switch (contract.getTariffType()) {
            case NORMAL:
                TextView textContractKind = (TextView) findViewById(R.id.text_contract_kind);
                textContractKind.setText(getString(R.string.continuous_tariff));
                break;

            case NIGHT:
                TextView textContractKindNight = (TextView) findViewById(R.id.text_contract_kind);
                textContractKindNight.setText(getString(R.string.night_tariff));
                break;

            case EVENING:
                TextView textContractKindEvening = (TextView) findViewById(R.id.text_contract_kind);
                textContractKindEvening.setText(getString(R.string.evening_tariff));
                break;
        }
    }

    /**
     * Shows or hides the whole NBL block. When it is shown, the percentage is recorded in the
     * fields and one of two texts is chosen. If the current percentage equals the model's maximum,
     * only two lines appear, using the nbl_25 strings. Otherwise a third line with the update date
     * and update percentage appears as well. For example, a percentage of 10 with a maximum of 20
     * takes the three-line branch, while 20 with 20 takes the two-line branch.
     */
    private void initNBL(NBLModel nbl, ContractRebuild contract) {
        ViewGroup nblHolderHolder = (ViewGroup) findViewById(R.id.nbl_holder);
        ViewGroup nblLineHolder = (ViewGroup) findViewById(R.id.nbl_line_3_holder);
        TextView nblLine1 = (TextView) findViewById(R.id.nbl_line_1);
        TextView nblLine2 = (TextView) findViewById(R.id.nbl_line_2);
        TextView nblLine3 = (TextView) findViewById(R.id.nbl_line_3);

        if (nbl.showNBL()) {
            hasNBL = true;
            nblPercentage = nbl.getNBLpercentage();

            nblHolderHolder.setVisibility(View.VISIBLE);

            // Only exact equality hides the third line; a percentage above or below the maximum
            // takes the three-line branch.
            if (nbl.getNBLpercentage() == nbl.getPercentageMax()) {
                nblLineHolder.setVisibility(View.GONE);

                // The percentage is first substituted with String.format, then Html.fromHtml
                // renders any markup in the resulting resource text, so these lines may carry
                // inline styling.
                nblLine1.setText(Html.fromHtml(String.format(getString(R.string.nbl_25_line1), nbl.getNBLpercentage())));
                nblLine2.setText(Html.fromHtml(getString(R.string.nbl_25_line2)));
            } else {
                nblLineHolder.setVisibility(View.VISIBLE);

                nblLine1.setText(Html.fromHtml(String.format(getString(R.string.nbl_line1), nbl.getNBLpercentage())));
                nblLine2.setText(Html.fromHtml(String.format(getString(R.string.nbl_line2), nbl.getPercentageMax())));
                // The update date and update percentage are passed as the first and second format
                // arguments, in that order.
                nblLine3.setText(Html.fromHtml(String.format(getString(R.string.nbl_line3), nbl.getNBLupdateDate(), nbl.getNBLupdatePercentage())));
            }
        } else {
            nblHolderHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // clear removes any items already in the menu before the chat menu is inflated; super is
        // called afterwards, so anything it adds is kept.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chat:
                // Passes the tracking state and interaction strings to BaseActivity's chat
                // handler; returning true marks the selection as consumed.
                handleChatClick(getString(R.string.adms_state_chat_help_with_contract_product), getString(R.string.adms_interaction_chat_help_with_contract_product));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void buildView() {
        LinearLayout contractVariableCostsEntries = (LinearLayout) findViewById(R.id.variable_rate_entries_layout);
        // Clearing the container first means a second call to buildView replaces the variable rows
        // instead of adding another copy of them.
        contractVariableCostsEntries.removeAllViews();

        // Only NORMAL uses the single delivery list; every other tariff type uses the high/low
        // list.
        if (contract.getTariffType() == TariffTypeEnum.NORMAL) {
            buildVariableCostsSingleTariff(contractVariableCostsEntries);
        }
        else {
            buildVariableCostsDoubleTariff(contractVariableCostsEntries);
        }

        // The solar bonus goes into the same container after the tariff rows, so when present it
        // is always the last variable entry.
        buildSolarBonus(contractVariableCostsEntries);
        // The subtotals and the grand total are taken from the contract as given, not summed from
        // the rows built above.
        buildSubTotalVariableCosts();

        buildFixedCosts();
        buildSubTotalFixedCosts();

        buildGrandTotal();
    }

    /**
     * Adds one row per element of getDelivery, in list order; an empty list adds no rows.
     */
    private void buildVariableCostsSingleTariff(ViewGroup parentView) {
        for (ContractTariff tarrifResponse : contract.getDelivery()) {
            LinearLayout entry = (LinearLayout) getLayoutInflater().inflate(R.layout.include_contract_variable_entry, null);

            TextView titleTextView = (TextView) entry.findViewById(R.id.titleTextView);
            TextView amountTextView = (TextView) entry.findViewById(R.id.amountTextView);
            TextView quantityAmountTextView = (TextView) entry.findViewById(R.id.quantityAmountTextView);
            TextView quantityUnitTextView = (TextView) entry.findViewById(R.id.quantityUnitTextView);
            TextView tariffDeliveryTitleTextView = (TextView) entry.findViewById(R.id.tariffDeliveryTitleTextView);
            TextView tariffDeliveryTextView = (TextView) entry.findViewById(R.id.tariffDeliveryValueTextView);
            TextView tariffTaxTitleTextView = (TextView) entry.findViewById(R.id.tariffTaxTitleTextView);
            TextView tariffTaxTextView = (TextView) entry.findViewById(R.id.tariffTaxValueTextView);
            TextView tariffTotalTitleTextView = (TextView) entry.findViewById(R.id.tariffTotalTitleTextView);
            TextView tariffTotalTextView = (TextView) entry.findViewById(R.id.tariffTotalValueTextView);

            StringBuilder title = new StringBuilder();
            StringBuilder tariffDeliveryTitle = new StringBuilder();
            // The title is the total-variable label, a space and the continuous-tariff label. The
            // same title is reused further down as the label of the per-kWh total line.
            title.append(getString(R.string.total_variable_deliverycost)).append(" ").append(getString(R.string.continuous_tariff));

            // The volume band is appended only when both bounds are non-null. With bounds "0" and
            // "10000", the title ends with " (0 - 10000 ", the kwh string and ")". If either bound
            // is missing, nothing is appended.
            if (tarrifResponse.getVolumeFrom() != null && tarrifResponse.getVolumeTo() != null) {
                title.append(" (").append(tarrifResponse.getVolumeFrom()).append(" - ").append(tarrifResponse.getVolumeTo()).append(" ").append(getString(R.string.kwh)).append(")");
            }

            titleTextView.setText(title.toString());

            amountTextView.setText(tarrifResponse.getTotal());
            quantityAmountTextView.setText(tarrifResponse.getVolume());
            quantityUnitTextView.setText(getString(R.string.kwh));
            tariffDeliveryTitle.append(getString(R.string.variable_deliverycost)).append(" ").append(getString(R.string.continuous_tariff));

            // indexOf returns the first element equal to this one, so the NBL suffix goes only on
            // the entry at position 0, and also on any later entry that equals it. The suffix
            // formats the NBL percentage into electricity_nbl_entry.
            if (nblModel.showNBL() && contract.getDelivery().indexOf(tarrifResponse) < 1) {
                tariffDeliveryTitle.append(" ").append(getString(R.string.electricity_nbl_entry, nblModel.getNBLpercentage()));
            }

            tariffDeliveryTitleTextView.setText(tariffDeliveryTitle.toString());

            // Each tariff line is the euro_capitals string, a space, the tariff string from the
            // model, a space and the per-kWh unit. For example, a delivery tariff of "0.25" shows
            // as euro_capitals, " 0.25 " and the unit.
            tariffDeliveryTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffDelivery() + " " + getString(R.string.contract_energy_unit_kwh));

            tariffTaxTitleTextView.setText(getString(R.string.contract_energy_taxes));
            tariffTaxTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffTax() + " " + getString(R.string.contract_energy_unit_kwh));

            tariffTotalTitleTextView.setText(title.toString());
            tariffTotalTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffTotal() + " " + getString(R.string.contract_energy_unit_kwh));

            // The entry was inflated with no parent, so it is attached only here, after all its
            // fields are filled.
            parentView.addView(entry);
        }
    }

    /**
     * Uses the same row layout as the single-tariff builder, but iterates getDeliveryHighLow and
     * labels each row high or low through isHigh instead of using the continuous-tariff label.
     */
    private void buildVariableCostsDoubleTariff(ViewGroup parentView) {
        for (ContractTariff tarrifResponse : contract.getDeliveryHighLow()) {
            LinearLayout entry = (LinearLayout) getLayoutInflater().inflate(R.layout.include_contract_variable_entry, null);

            TextView titleTextView = (TextView) entry.findViewById(R.id.titleTextView);
            TextView amountTextView = (TextView) entry.findViewById(R.id.amountTextView);
            TextView quantityAmountTextView = (TextView) entry.findViewById(R.id.quantityAmountTextView);
            TextView quantityUnitTextView = (TextView) entry.findViewById(R.id.quantityUnitTextView);
            TextView tariffDeliveryTitleTextView = (TextView) entry.findViewById(R.id.tariffDeliveryTitleTextView);
            TextView tariffDeliveryTextView = (TextView) entry.findViewById(R.id.tariffDeliveryValueTextView);
            TextView tariffTaxTitleTextView = (TextView) entry.findViewById(R.id.tariffTaxTitleTextView);
            TextView tariffTaxTextView = (TextView) entry.findViewById(R.id.tariffTaxValueTextView);
            TextView tariffTotalTitleTextView = (TextView) entry.findViewById(R.id.tariffTotalTitleTextView);
            TextView tariffTotalTextView = (TextView) entry.findViewById(R.id.tariffTotalValueTextView);

            StringBuilder title = new StringBuilder();
            StringBuilder tariffDeliveryTitle = new StringBuilder();

            title.append(getString(R.string.total_variable_deliverycost)).append(" ");

            String rateText;

            // The rate word is chosen once and used in both the row title and the delivery title
            // below.
            if (tarrifResponse.isHigh()) {
                rateText = getString(R.string.contract_delivery_rate_high);
            }
            else {
                rateText = getString(R.string.contract_delivery_rate_low);
            }

            title.append(rateText);

            if (tarrifResponse.getVolumeFrom() != null && tarrifResponse.getVolumeTo() != null) {
                title.append(" (").append(tarrifResponse.getVolumeFrom()).append(" - ").append(tarrifResponse.getVolumeTo()).append(" ").append(getString(R.string.kwh)).append(")");
            }

            titleTextView.setText(title.toString());

            amountTextView.setText(tarrifResponse.getTotal());
            quantityAmountTextView.setText(tarrifResponse.getVolume());
            quantityUnitTextView.setText(getString(R.string.kwh));
            tariffDeliveryTitle.append(getString(R.string.variable_deliverycost)).append(" ").append(rateText);

            // Here the NBL suffix covers positions 0 and 1 rather than only 0, so the first two
            // entries of the high/low list get it and later entries do not, unless they equal one
            // of the first two.
            if (nblModel.showNBL() && contract.getDeliveryHighLow().indexOf(tarrifResponse) < 2) {
                tariffDeliveryTitle.append(" ").append(getString(R.string.electricity_nbl_entry, nblModel.getNBLpercentage()));
            }

            tariffDeliveryTitleTextView.setText(tariffDeliveryTitle.toString());

            tariffDeliveryTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffDelivery() + " " + getString(R.string.contract_energy_unit_kwh));

            tariffTaxTitleTextView.setText(getString(R.string.contract_energy_taxes));
            tariffTaxTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffTax() + " " + getString(R.string.contract_energy_unit_kwh));

            tariffTotalTitleTextView.setText(title.toString());
            tariffTotalTextView.setText(getString(R.string.euro_capitals) + " " + tarrifResponse.getTariffTotal() + " " + getString(R.string.contract_energy_unit_kwh));

            parentView.addView(entry);
        }
    }

    /**
     * Adds one back-delivery bonus row using the fixed-entry layout, which has a single tariff
     * amount and unit, rather than the three-line variable layout. When the contract has no bonus,
     * the method returns before inflating anything, so no row appears.
     */
    private void buildSolarBonus(ViewGroup parentView) {
        if (contract.getBackDeliveryBonus() == null) {
            return;
        }

        LinearLayout entry = (LinearLayout) getLayoutInflater().inflate(R.layout.include_contract_fixed_entry, null);

        TextView titleTextView = (TextView) entry.findViewById(R.id.titleTextView);
        TextView amountTextView = (TextView) entry.findViewById(R.id.amountTextView);
        TextView quantityAmountTextView = (TextView) entry.findViewById(R.id.quantityAmountTextView);
        TextView quantityUnitTextView = (TextView) entry.findViewById(R.id.quantityUnitTextView);
        TextView tariffAmountTextView = (TextView) entry.findViewById(R.id.tariffAmountTextView);
        TextView tariffPerUnitTextView = (TextView) entry.findViewById(R.id.tariffPerUnitTextView);

        titleTextView.setText(getString(R.string.solar_bonus_title));

        amountTextView.setText(contract.getBackDeliveryBonus().getTotal());
        quantityAmountTextView.setText(contract.getBackDeliveryBonus().getVolume());
        quantityUnitTextView.setText(getString(R.string.kwh));

        // Only the bonus's total tariff is shown, per kWh; the bonus has no separate delivery or
        // tax line.
        tariffAmountTextView.setText(getString(R.string.euro_capitals) + " " + contract.getBackDeliveryBonus().getTariffTotal());
        tariffPerUnitTextView.setText(getString(R.string.contract_energy_unit_kwh));

        parentView.addView(entry);
    }

    /**
     * Fills the subtotalVariableCosts include that already exists in the layout. The subtitle is
     * hidden, and the amount is the contract's consumption subtotal string, unchanged.
     */
    private void buildSubTotalVariableCosts() {
        ViewGroup subtotalEntry = (ViewGroup) findViewById(R.id.subtotalVariableCosts);

        TextView titleTextView = (TextView) subtotalEntry.findViewById(R.id.titleTextView);
        TextView amountTextView = (TextView) subtotalEntry.findViewById(R.id.amountTextView);
        TextView subtitleTextView = (TextView) subtotalEntry.findViewById(R.id.subtitleTextView);
        subtitleTextView.setVisibility(View.GONE);

        titleTextView.setText(getString(R.string.subtotal_variable_costs_caps));

        amountTextView.setText(contract.getSubTotalConsumption());
    }

    /**
     * Works the same way for fixed costs, using the non-consumption subtotal and the
     * subtotalFixedCosts include.
     */
    private void buildSubTotalFixedCosts() {
        ViewGroup subtotalEntry = (ViewGroup) findViewById(R.id.subtotalFixedCosts);

        TextView titleTextView = (TextView) subtotalEntry.findViewById(R.id.titleTextView);
        TextView amountTextView = (TextView) subtotalEntry.findViewById(R.id.amountTextView);
        TextView subtitleTextView = (TextView) subtotalEntry.findViewById(R.id.subtitleTextView);
        subtitleTextView.setVisibility(View.GONE);

        titleTextView.setText(getString(R.string.subtotal_fixed_costs_caps));

        amountTextView.setText(contract.getSubTotalNonConsumption());
    }

    /**
     * Maps a tax zone key to a readable kWh band. "z1" and any unrecognised key share the default
     * branch, so "z4" returns the first band. A null key would throw NullPointerException, because
     * a switch on a String dereferences it.
     */
    private String getTaxRangeText(String taxRange) {
        String range;

        switch (taxRange) {
            case "z1":
            default:
                range = "0 - 10.000 kWh";
                break;
            case "z2":
                range = "10.000 - 50.000 kWh";
                break;
            case "z3":
                range = "50.000 - 10.000.000 kWh";
                break;
        }

        return range;
    }

    /**
     * Fills three rows that already exist in the layout: the fixed charge, the optional tax refund
     * and the grid operator costs. Each row shows a monthly figure in its title, a total, a day
     * count and a per-day tariff. The fixed charge and grid operator costs are read without null
     * checks, so the contract must supply both.
     */
    private void buildFixedCosts() {
        // Fixed costs
        ViewGroup fixedCostEntry = (ViewGroup) findViewById(R.id.fixedCostEntry);
        TextView titleTextView = (TextView) fixedCostEntry.findViewById(R.id.titleTextView);
        TextView amountTextView = (TextView) fixedCostEntry.findViewById(R.id.amountTextView);
        TextView quantityAmountTextView = (TextView) fixedCostEntry.findViewById(R.id.quantityAmountTextView);
        TextView quantityUnitTextView = (TextView) fixedCostEntry.findViewById(R.id.quantityUnitTextView);
        TextView tariffAmountTextView = (TextView) fixedCostEntry.findViewById(R.id.tariffAmountTextView);
        TextView tariffPerUnitTextView = (TextView) fixedCostEntry.findViewById(R.id.tariffPerUnitTextView);

        // The title ends with the monthly total in parentheses. A monthly total of "5.00" gives
        // the fixed-costs label, " (", euro_capitals, "5.00 ", per_month_shortcut and " )". Unlike
        // the tariff line below, no space separates the euro string from the amount here.
        titleTextView.setText(getString(R.string.contract_fixed_costs) + " (" + getString(R.string.euro_capitals) + contract.getFixedCharge().getMonthlyTotal() + " " + getString(R.string.per_month_shortcut) + " )");

        amountTextView.setText(contract.getFixedCharge().getTotal());
        quantityAmountTextView.setText(contract.getFixedCharge().getVolume());
        // The volume is a count of days, so the unit is the days string and the tariff is labelled
        // per day.
        quantityUnitTextView.setText(getString(R.string.days));
        tariffAmountTextView.setText(getString(R.string.euro_capitals) + " " + contract.getFixedCharge().getTariffTotal());
        tariffPerUnitTextView.setText(getString(R.string.per_day));

        // Tax refund
        if (contract.getTaxRefund() != null) {
            // When getTaxRefund returns null, this block is skipped and the
            // energyTaxReductionEntry row keeps the visibility it has in the layout. The row is
            // hidden explicitly only when a refund exists but its tariff total, volume or total is
            // flagged null.
            ContractTariff taxRefund = contract.getTaxRefund();
            ViewGroup taxRefundEntry = (ViewGroup) findViewById(R.id.energyTaxReductionEntry);

            //Only show tax refund if it exists

            if (taxRefund.isTariffTotalNull() || taxRefund.isVolumeNull() || taxRefund.isTotalNull()) {
                taxRefundEntry.setVisibility(View.GONE);
            } else {
                TextView taxTitleTextView = (TextView) taxRefundEntry.findViewById(R.id.titleTextView);
                TextView taxAmountTextView = (TextView) taxRefundEntry.findViewById(R.id.amountTextView);
                TextView taxQuantityAmountTextView = (TextView) taxRefundEntry.findViewById(R.id.quantityAmountTextView);
                TextView taxQuantityUnitTextView = (TextView) taxRefundEntry.findViewById(R.id.quantityUnitTextView);
                TextView taxTariffAmountTextView = (TextView) taxRefundEntry.findViewById(R.id.tariffAmountTextView);
                TextView taxTariffPerUnitTextView = (TextView) taxRefundEntry.findViewById(R.id.tariffPerUnitTextView);

                // The title uses the local taxRefund, while the fields below call getTaxRefund
                // again.
                taxTitleTextView.setText(getString(R.string.conract_energy_return) + " (" + getString(R.string.euro_capitals) + taxRefund.getMonthlyTotal() + " " + getString(R.string.per_month_shortcut) + " )");

                taxAmountTextView.setText(contract.getTaxRefund().getTotal());
                taxQuantityAmountTextView.setText(contract.getTaxRefund().getVolume());
                taxQuantityUnitTextView.setText(getString(R.string.days));
                taxTariffAmountTextView.setText(getString(R.string.euro_capitals) + " " + contract.getTaxRefund().getTariffTotal());
                taxTariffPerUnitTextView.setText(getString(R.string.per_day));
            }
        }

        // Grid maintainer cost
        ViewGroup gridMaintainerEntry = (ViewGroup) findViewById(R.id.gridMaintainerCostEntry);
        // The grid title joins the prefix, the grid description and the postfix with no added
        // spaces, so any spacing must come from the two resource strings. The monthly figure
        // follows in parentheses, formatted the same way as for the fixed costs.
        TextView gridMaintainerTitleTextView = (TextView) gridMaintainerEntry.findViewById(R.id.titleTextView);
        TextView gridMaintainerAmountTextView = (TextView) gridMaintainerEntry.findViewById(R.id.amountTextView);
        TextView gridMaintainerQuantityAmountTextView = (TextView) gridMaintainerEntry.findViewById(R.id.quantityAmountTextView);
        TextView gridMaintainerQuantityUnitTextView = (TextView) gridMaintainerEntry.findViewById(R.id.quantityUnitTextView);
        TextView gridMaintainerTariffAmountTextView = (TextView) gridMaintainerEntry.findViewById(R.id.tariffAmountTextView);
        TextView gridMaintainerTariffPerUnitTextView = (TextView) gridMaintainerEntry.findViewById(R.id.tariffPerUnitTextView);

        gridMaintainerTitleTextView.setText(getString(R.string.gridmaintainer_title_prefix) + contract.getGridDescription() + getString(R.string.gridmaintainer_title_postfix)+ " (" + getString(R.string.euro_capitals) + contract.getGridOperatorCosts().getMonthlyTotal()+ " " + getString(R.string.per_month_shortcut) + " )");

        gridMaintainerAmountTextView.setText(contract.getGridOperatorCosts().getTotal());
        gridMaintainerQuantityAmountTextView.setText(contract.getGridOperatorCosts().getVolume());
        gridMaintainerQuantityUnitTextView.setText(getString(R.string.days));
        gridMaintainerTariffAmountTextView.setText(getString(R.string.euro_capitals) + " " + contract.getGridOperatorCosts().getTariffTotal());
        gridMaintainerTariffPerUnitTextView.setText(getString(R.string.per_day));
    }

    /**
     * Fills grandTotalCosts with fixed title and subtitle strings and the contract's total string.
     * Unlike the two subtotals, this row keeps its subtitle visible.
     */
    private void buildGrandTotal() {
        ViewGroup grandTotalCostsEntry = (ViewGroup) findViewById(R.id.grandTotalCosts);
        TextView titleTextView = (TextView) grandTotalCostsEntry.findViewById(R.id.titleTextView);
        TextView subtitleTextView = (TextView) grandTotalCostsEntry.findViewById(R.id.subtitleTextView);
        TextView amountTextView = (TextView) grandTotalCostsEntry.findViewById(R.id.amountTextView);

        titleTextView.setText(getString(R.string.stroom_total_caps));
        subtitleTextView.setText(getString(R.string.variabele_and_fixed_cost_first_year));

        amountTextView.setText(contract.getTotal());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including when the user returns from another screen, so the
        // state is reported each time the screen comes to the front, not once per creation.
        TrackingHelper.trackAppState(getString(R.string.adms_state_contract_electricity));
    }

    @Override
    public void onClick(View v) {
        // Only rates_layout is handled and leads to ContractRatesActivity; any other view id
        // passes through the switch with no action.
        switch (v.getId()) {
            case R.id.rates_layout:
                Navigator.toActivity(this, ContractRatesActivity.class);
                break;
        }
    }
}
