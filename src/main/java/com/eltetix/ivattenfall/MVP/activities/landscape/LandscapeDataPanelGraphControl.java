/*
 * Drives the graph-type spinner of the landscape data panel. It fills the spinner with labels
 * built from string arrays, maps each picked position to a GraphType, stores it in currentGraph
 * and reports it to the listener. The label list depends on the product, on whether the meter
 * controller reports return supply, and on whether the user is a business user, which drops the
 * households entry. Both update2Graph overloads rebuild the list: the first resets the selection
 * to the first entry, and the second restores it from a saved dashboard position. The position
 * mapping in onItemSelected and the index mapping in the second overload must stay in line with
 * the order createList produces.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.GraphAdapater;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.model.DashboardPositionModel;
import com.eltetix.ivattenfall.model.core.Product;

import java.util.ArrayList;
import java.util.Calendar;

class LandscapeDataPanelGraphControl {

    private static final String TAG = "LandscapeDataPanelGraph";

    /**
     * Last graph type chosen in the spinner; it starts as USAGE before any selection callback
     * arrives.
     */
    public GraphType currentGraph = GraphType.USAGE;

    public interface Listener {
        void onChange(GraphType newType);
    }

    /**
     * Called from onItemSelected with the new type, so it must be non-null once the spinner
     * reports a selection.
     */
    public Listener listener;

    private final Activity root;
    private final GraphAdapater adapter;
    private Spinner spinner;

    LandscapeDataPanelGraphControl(Activity root, Listener l) {
        this.root = root;
        this.listener = l;

        spinner = this.root.findViewById(R.id.graphSelectorSpinner);
        adapter = new GraphAdapater(this.root,
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Business users have no households entry, so positions from 2 on are
                        // shifted up by one to keep the case numbers fixed. For a business user,
                        // position 2 becomes case 3 (DELIVERY), while positions 0 and 1 map
                        // unchanged. A position with no case leaves currentGraph as it was but
                        // still notifies the listener.
                        switch (UserController.getInstance().getUser().isBusiness() && position >= 2 ? position + 1 : position) {
                            case 0:
                                currentGraph = GraphType.USAGE;
                                break;
                            case 1:
                                currentGraph = GraphType.COMPARE;
                                break;
                            case 2:
                                currentGraph = GraphType.HOUSEHOLDS;
                                break;
                            case 3:
                                currentGraph = GraphType.DELIVERY;
                                break;
                        }
                        listener.onChange(currentGraph);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }

    public void update2Graph(Product product) {
        Log.d(TAG, "update2Graph: 1");
        // Clearing first keeps the new labels from being appended to the old ones.
        adapter.clear();

        //Get the List
        String[] list = createList(product);

        adapter.addAll(list);
        adapter.notifyDataSetChanged();

        // Jumps back to the first entry, USAGE, on every refill.
        spinner.setSelection(0);
    }

    public void update2Graph(Product product, DashboardPositionModel model) {
        Log.d(TAG, "update2Graph: 2");
        adapter.clear();

        //Get the List
        String[] list = createList(product);

        adapter.addAll(list);

        Log.d(TAG, "update2Graph dashboardPosition.graphType = " + model.getGraphType());

        // Restore the selection from the saved position before notifying the adapter
        switch (model.getGraphType()) {
            case USAGE:
                spinner.setSelection(0, true);
                break;
            case COMPARE:
                spinner.setSelection(1, true);
                break;
            case HOUSEHOLDS:
                spinner.setSelection(2, true);
                break;
            case DELIVERY:
                // The business list lacks households, so DELIVERY sits at index 2 there instead of
                // 3; this undoes the shift applied in onItemSelected.
                spinner.setSelection(UserController.getInstance().getUser().isBusiness() ? 2 : 3, true);
                break;
        }
        Log.d(TAG, "update2Graph spinner.getSelectedItemPosition() = " + spinner.getSelectedItemPosition());


        adapter.notifyDataSetChanged();
    }

    /**
     * Generate the List based on the Product, activated feed in supply and who is the customer
     */
    private String[] createList(Product product) {
        Log.d(TAG, "createList product = " + product);
        String[] list;
        Log.d(TAG, "createList MeterController.getInstance().hasReturnSupply() = " + MeterController.getInstance().hasReturnSupply());
        // The return-supply array is used only when return supply exists and the product is
        // ELECTRICITY or DELIVERY; a null product or any other product falls back to the plain
        // graph_types array.
        if (MeterController.getInstance().hasReturnSupply() && (
                product == Product.ELECTRICITY ||
                        product == Product.DELIVERY)) {
            list = root.getResources().getStringArray(R.array.graph_types_return_supply);
        } else {
            list = root.getResources().getStringArray(R.array.graph_types);
        }

        Log.d(TAG, "update2Graph list.length = " + list.length);
        // Year suffixes go by index: with current year Y, entry 0 becomes "label Y", entry 1
        // becomes "label Y-1 - Y" and entry 3, when the array has four items, becomes "label Y".
        // Entry 2 keeps its plain text, so the business filter below can still compare it against
        // subtitle_households; any index past 3 is left alone.
        for (int i = 0; i < list.length; i++){
            switch (i) {
                case 0: // USAGE
                    list[i] += " " + Calendar.getInstance().get(Calendar.YEAR);
                    break;
                case 1: // COMPARE
                    list[i] += " " + (Calendar.getInstance().get(Calendar.YEAR) - 1) + " - " + Calendar.getInstance().get(Calendar.YEAR);
                    break;
                case 2:
                    break;
                case 3: // DELIVERY
                    list[i] += " " + Calendar.getInstance().get(Calendar.YEAR);
                    break;
            }
            Log.d(TAG, i + "createList list[i] = " + list[i]);
        }


        //Remove the household for business user
        if (UserController.getInstance().getUser().isBusiness()) {
            ArrayList<String> temp = new ArrayList<>();
            for (String s : list) {
                if (!s.equalsIgnoreCase(root.getResources().getString(R.string.subtitle_households))) {
                    temp.add(s);
                }
            }
            list = temp.toArray(new String[0]);
        }
        return list;
    }
}
