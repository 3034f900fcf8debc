/*
 * Shows the heat contract summary. The contract is fetched when the activity is constructed, and
 * onCreate inflates the layout, sets the toolbar and fills the views in initView. Two help buttons
 * route through onClick to showHelp, which lays a HelpTextFragment over the contract root with a
 * back stack entry. The menu holds only the chat item, and onResume reports the screen state for
 * tracking.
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

public class ContractHeatActivity extends BaseActivity implements View.OnClickListener {


    private final Contract contract = ContractController.getInstance().getContract(Product.HEAT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contract_heat);
        initToolbar(R.string.heat);
        initView();
    }

    /**
     * Fills the fields from the contract. The fixed cost is parsed, multiplied by 1.21 and
     * formatted to two decimals, e.g. "10" gives 12.1 and then "12,10". String.format uses the
     * default locale, so the dot-to-comma replace only changes output in locales that write a dot.
     * A fixed cost that is not a number throws NumberFormatException.
     */
    private void initView() {
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_heat),
                Typefaces.RobotoRegular, this);

        LinearLayout endLayout = (LinearLayout) findViewById(R.id.layout_contract_end);
        // The end date here is already in yyyyMMdd form, so it is compared and parsed without
        // removing dashes. For either exact value the end row is hidden.
        if(contract.getEndDate().equals("99991231") || contract.getDurationRaw().equals("999")){
            endLayout.setVisibility(View.GONE);
        }else{
            ((TextView) findViewById(R.id.text_contract_end)).setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", contract.getEndDate()));
            endLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.name_text)).setText(contract.getProductName());
        ((TextView) findViewById(R.id.text_contract_duration)).setText(contract.getDurationVisual());
        ((TextView) findViewById(R.id.text_contract_delivery)).setText(getString(R.string.currency_symbol) + " " + contract.getTariffTotal().replace(".", ","));
        ((TextView) findViewById(R.id.text_contract_fixed_cost)).setText(getString(R.string.currency_symbol) + " " + String.format("%.02f", Double.parseDouble(contract.getFixedCost()) * 1.21).replace(".", ","));

        ((ImageView) findViewById(R.id.help_button_energy_delivery)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.help_button_energy_tax)).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_contract_product),
                        getString(R.string.adms_interaction_chat_help_with_contract_product)
                );
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the help overlay. The title also feeds the tracking state, which is the help-state
     * prefix plus the title lowercased in the default locale.
     */
    private void showHelp(String title, String message) {
        HelpTextFragment fragment = new HelpTextFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("appstate", getString(R.string.adms_state_contract_help) + title.toLowerCase(Locale.getDefault()));

        fragment.setArguments(args);

        // Using add rather than replace keeps the contract views underneath. The back stack entry
        // lets back remove the overlay, and the four fade animations cover enter, exit and their
        // reverses on pop.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(getString(R.string.tagr_help_text_fragment))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.layout_contract_root, fragment, getString(R.string.tagr_help_text_fragment))
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingHelper.trackAppState(getString(R.string.adms_state_contract_heat));
    }

    @Override
    public void onClick(View v) {
        // Each help button opens the same overlay with its own title and message strings.
        int id = v.getId();
        if (id == R.id.rates_layout) {
            Navigator.toActivity(this, ContractRatesActivity.class);
        } else if (id == R.id.help_button_energy_delivery) {
            showHelp(getString(R.string.contract_delivery_rate), getString(R.string.info_heat_delivery));

        } else if (id == R.id.help_button_energy_tax) {
            showHelp(getString(R.string.contract_fixed_costs), getString(R.string.info_heat_fee));
        }
    }
}
