/*
 * Shows the current user's water contract as a read-only screen, with help overlays and a chat
 * menu entry. The contract is fetched from the ContractController singleton when the activity is
 * constructed. onCreate then sets the layout, the toolbar and the values, in that order. Each help
 * icon routes through onClick to showHelp, which stacks a HelpTextFragment over the root layout.
 * The chat menu action hands off to handleChatClick in BaseToolBarActivity, and onResume reports
 * the screen state to TrackingHelper after the base class has started its own activity tracking.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.fragment.HelpTextFragment;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.Locale;

public class ContractWaterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed for the activity's lifetime. initView reads every displayed value from it, so it must
     * not be null when onCreate runs.
     */
    private final Contract contract;

    /**
     * Runs before onCreate, so the contract reflects whatever the controller holds when the system
     * creates the activity, not when the layout is drawn.
     */
    public ContractWaterActivity() {
        this.contract = ContractController.getInstance().getContract(Product.WATER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initView, since both look up views by id
        // in it.
        setContentView(R.layout.fragment_contract_water);
        initToolbar(R.string.water);
        initView();
    }

    // Init
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initView() {
        // Fills the layout from the contract. Each price string is shown after the currency symbol
        // and a space, with any dot swapped for a comma. The fixed cost is first parsed and
        // formatted to two decimals, so "12.5" becomes "12.50" and then "12,50". A non-numeric
        // fixed cost throws NumberFormatException here.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_water), Typefaces.RobotoRegular, this);

        LinearLayout contract_end_layout = (LinearLayout) findViewById(R.id.layout_contract_end);
        // The end-date row is hidden when either the end date or the raw duration equals these
        // fixed values. Otherwise the yyyyMMdd end date is reformatted to day, full month name and
        // year, and the row is shown.
        if(contract.getEndDate().equals("99991231") || contract.getDurationRaw().equals("999")) {
            contract_end_layout.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.text_contract_end)).setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", contract.getEndDate()));
            contract_end_layout.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.name_text)).setText(contract.getProductName());
        ((TextView) findViewById(R.id.text_contract_duration)).setText(contract.getDurationVisual());
        ((TextView) findViewById(R.id.text_contract_delivery)).setText(getString(R.string.currency_symbol) + " " + contract.getTariffDelivery().replace(".", ","));
        ((TextView) findViewById(R.id.text_contract_taxes)).setText(getString(R.string.currency_symbol) + " " + contract.getEnergyTax().replace(".", ","));
        ((TextView) findViewById(R.id.text_contract_total)).setText(getString(R.string.currency_symbol) + " " + contract.getTariffTotal().replace(".", ","));
        ((TextView) findViewById(R.id.text_contract_fixed_cost)).setText(getString(R.string.currency_symbol) + " " + String.format("%.02f", Double.parseDouble(contract.getFixedCost())).replace(".", ","));

        // Help buttons
        ImageView delivery_help = (ImageView) findViewById(R.id.help_button_delivery);
        // All four help icons share this activity as their click listener, and onClick tells them
        // apart by view id.
        ImageView energy_taxes_help = (ImageView) findViewById(R.id.help_button_energy_taxes);
        ImageView total_help = (ImageView) findViewById(R.id.help_button_total);
        ImageView energy_tax_help = (ImageView) findViewById(R.id.help_button_energy_tax);
        delivery_help.setOnClickListener(this);
        energy_taxes_help.setOnClickListener(this);
        total_help.setOnClickListener(this);
        energy_tax_help.setOnClickListener(this);
    }

    /**
     * Title and message travel to the fragment as arguments. The tracking state is the help-state
     * prefix followed by the title lower-cased in the default locale, so each help topic is
     * tracked under its own state name.
     */
    private void showHelp(String title, String message) {
        HelpTextFragment fragment = new HelpTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("appstate", getString(R.string.adms_state_contract_help) + title.toLowerCase(Locale.getDefault()));
        fragment.setArguments(bundle);
        // The fragment is added rather than replaced over the root layout and pushed on the back
        // stack under the same tag. Back therefore removes only the overlay, with a fade, and the
        // contract values stay in place beneath it.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(getString(R.string.tagr_help_text_fragment))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.layout_contract_root, fragment, getString(R.string.tagr_help_text_fragment))
                .commit();
    }

    // Action menu
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first leaves only the chat menu, dropping any items already placed in this
        // menu.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // handle button activities
        if (item.getItemId() == R.id.action_chat) {
            // Initiate chat
            handleChatClick(getString(R.string.adms_state_chat_help_with_contract_product), getString(R.string.adms_interaction_chat_help_with_contract_product));
            // Returning true marks the item as handled, so the base handling for the drawer toggle
            // and the home arrow is skipped.
            return true;
        }
        // Everything else, including the home arrow, goes to BaseToolBarActivity, which finishes
        // the screen with a slide animation when there is no drawer.
        return super.onOptionsItemSelected(item);
    }

    // Override methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already started the base tracking session, so this state is recorded
        // within it.
        TrackingHelper.trackAppState(getString(R.string.adms_state_contract_water));
    }

    @Override
    public void onClick(View v) {
        // Each help button pairs a title string with an info string, and the title also feeds the
        // tracking state built by showHelp.
        switch(v.getId()) {
            case R.id.help_button_delivery:
                showHelp(getString(R.string.contract_delivery_rate), getString(R.string.info_water_delivery_continuous));
                break;
            case R.id.help_button_energy_taxes:
                showHelp(getString(R.string.contract_water_taxes), getString(R.string.info_electicity_fixed_fee));
                break;
            case R.id.help_button_total:
                showHelp(getString(R.string.contract_total_delivery), getString(R.string.info_electicity_delivery_total));
                break;
            case R.id.help_button_energy_tax:
                showHelp(getString(R.string.contract_fixed_costs), getString(R.string.info_water_fixed_fee));
                break;
            // Opens the rates screen when a view with this id is clicked with this activity as its
            // listener.
            case R.id.rates_layout:
                Navigator.toActivity(this, ContractRatesActivity.class);
                break;
            default:
                break;
        }
    }

}
