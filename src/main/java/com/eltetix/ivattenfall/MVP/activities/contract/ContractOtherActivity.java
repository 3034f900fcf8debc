/*
 * Shows the other-costs screen through a presenter. Outside instrumentation tests, onCreate
 * inflates the layout and builds ContractOtherPresenterImpl from this view, a non-storage
 * interactor and a resource wrapper. loadPresenter stores the presenter and calls its initView.
 * buildContractOtherView is the view callback that draws one cost row and a subtotal from a single
 * ContractTariff.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.contract.ContractInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.contract.ContractOtherPresenter;
import com.eltetix.ivattenfall.MVP.presenter.contract.ContractOtherPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.contract.ContractOtherView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.contract.ContractTariff;
import com.eltetix.ivattenfall.util.ResourceImpl;

public class ContractOtherActivity extends BaseActivity implements ContractOtherView{

    private static final String TAG = "ContractOtherActivity";
    private ContractOtherPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract_other);
        initToolbar(R.string.menu_other_costs);

        // When IS_INSTRUMENTATION_TEST is set, no presenter is made here, so nothing is drawn
        // until loadPresenter is called from outside with a presenter of the caller's choosing.
        if(!IS_INSTRUMENTATION_TEST)
        {
            ContractOtherPresenterImpl presenter = new ContractOtherPresenterImpl(
                    this,
                    new ContractInteractorNonStorage(),
                    new ResourceImpl(this)
            );
            loadPresenter(presenter);
        }
    }

    @Override
    public void loadPresenter(ContractOtherPresenter presenter) {
        // Stored before initView, so the presenter is already in the field if it calls back into
        // this view during initView.
        this.presenter = presenter;
        this.presenter.initView();
    }

    @Override
    public void buildContractOtherView(ContractTariff other) {
        LinearLayout rateEntriesLayout = (LinearLayout) findViewById(R.id.variable_rate_entries_layout);
        // Clears the rows first, so a second call replaces the row instead of adding another.
        rateEntriesLayout.removeAllViews();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.include_contract_fixed_entry, null);

        TextView titleView = (TextView) layout.findViewById(R.id.titleTextView);
        TextView totalAmountView = (TextView) layout.findViewById(R.id.amountTextView);
        TextView quantityAmountView = (TextView) layout.findViewById(R.id.quantityAmountTextView);
        TextView quantityUnitView = (TextView) layout.findViewById(R.id.quantityUnitTextView);
        TextView tariffAmountView = (TextView) layout.findViewById(R.id.tariffAmountTextView);
        TextView tariffPerUnitView = (TextView) layout.findViewById(R.id.tariffPerUnitTextView);

        // The row shows the quantity in terms and the tariff per term, using the tariff's delivery
        // price; the same total fills both this row and the subtotal.
        titleView.setText(getString(R.string.cost_ola_title));
        quantityAmountView.setText(other.getVolume());
        quantityUnitView.setText(getString(R.string.terms));
        tariffAmountView.setText(getString(R.string.euro_capitals) + " " + other.getTariffDelivery());
        tariffPerUnitView.setText(getString(R.string.per_term));
        totalAmountView.setText(other.getTotal());

        rateEntriesLayout.addView(layout);

        ViewGroup subtotalEntry = (ViewGroup) findViewById(R.id.subtotalVariableCosts);

        TextView subtotalTitleView = (TextView) subtotalEntry.findViewById(R.id.titleTextView);
        TextView subtotalSubtitleView = (TextView) subtotalEntry.findViewById(R.id.subtitleTextView);
        TextView subtotalAmountView = (TextView) subtotalEntry.findViewById(R.id.amountTextView);

        subtotalTitleView.setText(getString(R.string.other_total_caps));
        // The subtitle is hidden, leaving only the title and amount in the subtotal entry.
        subtotalSubtitleView.setVisibility(View.GONE);
        subtotalAmountView.setText(other.getTotal());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
