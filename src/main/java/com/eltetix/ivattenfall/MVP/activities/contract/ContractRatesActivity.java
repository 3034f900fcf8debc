/*
 * Static explanation screen: onCreate inflates fragment_contract_rate, sets the toolbar and
 * applies the Roboto Regular typeface to layout_rate, and onResume reports the screen state for
 * tracking each time it is shown.
 */
package com.eltetix.ivattenfall.MVP.activities.contract;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class ContractRatesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contract_rate);
        initToolbar(R.string.contract_explanation);
        initView();
    }

    private void initView() {
        Typefaces.setTypefaces((ViewGroup)findViewById(R.id.layout_rate),
                Typefaces.RobotoRegular, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingHelper.trackAppState(getString(R.string.adms_state_contract_rates));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Every item returns true, so the superclass menu handling is never
        // reached.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }
}
