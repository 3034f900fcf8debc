/*
 * Keeps the interval spinner of the landscape data panel. Selecting a position sets
 * currentInterval and passes it to the listener, and update2Graph refills the choices for the
 * current product and graph type. Three intervals are offered only when the mandate status records
 * interval consent, the graph is USAGE or DELIVERY, and the product is electricity, gas or
 * delivery; otherwise only two are offered.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.controller.mandate.MandateStatus;
import com.eltetix.ivattenfall.fragment.IntervalAdapter;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;

class LandscapeDataPanelIntervalControl {
    private static final String TAG = "LandscapeDataPanelInter";
    /**
     * Starts as MONTH, the interval at position 0, until the spinner reports a selection.
     */
    private Interval currentInterval = Interval.MONTH;
    public interface Listener {
        void onChange(Interval newInterval);
    }

    public Listener listener;

    private final Activity root;
    private IntervalAdapter adapter;
    private Spinner spinner;

    LandscapeDataPanelIntervalControl(Activity root, Listener l) {
        this.root = root;
        this.listener = l;
        spinner = this.root.findViewById(R.id.intervalSelectorSpinner);
        adapter = new IntervalAdapter(this.root, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: " + position);
                // Positions follow the order in which update2Graph adds entries. An unknown
                // position yields NONE and is still reported to the listener.
                switch (position) {
                    case 0:
                        currentInterval = Interval.MONTH;
                        break;
                    case 1:
                        currentInterval = Interval.WEEK;
                        break;
                    case 2:
                        currentInterval = Interval.DAY;
                        break;
                    case 3:
                        currentInterval = Interval.HOURORQUARTER;
                        break;
                    default:
                        Log.d(TAG, "onItemSelected: position not found:" + position);
                        currentInterval = Interval.NONE;
                        break;
                }

                listener.onChange(currentInterval);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public Interval getCurrentInterval() {
        return currentInterval;
    }

    public void update2Graph(Product product, GraphType type) {
        adapter.clear();
        Log.d(TAG, "update2Graph ConsentController.getInstance().mandateStatus = " + ConsentController.getInstance().mandateStatus);

        if (
                ConsentController.getInstance().mandateStatus == MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL &&
                        (type == GraphType.USAGE || type == GraphType.DELIVERY) && (
                        (product == Product.ELECTRICITY || product == Product.GAS || product == Product.DELIVERY))) {
            // Entry order must match the positions mapped in onItemSelected: 0, 1 and 2 give
            // MONTH, WEEK and DAY.
            adapter.add("Maand");
            adapter.add("Week");
            adapter.add("Dag");
        } else {
            // When the list shrinks to two entries, a selection at index 2 or higher would point
            // past its end. It is moved back to the first entry, without animation, before the two
            // entries are added.
            if (spinner.getSelectedItemPosition() >= 2) {
                spinner.setSelection(0, false);
            }
            adapter.add("Maand");
            adapter.add("Week");
        }
        adapter.notifyDataSetChanged();
    }
}
