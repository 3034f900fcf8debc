/*
 * Wires the landscape chart's product, graph, interval and euro/unit controls to a fields display
 * and to an outer Listener. Each control's change callback updates the other controls and the
 * fields in a fixed order, notifies the outer listener only once activateListener has set enabled,
 * and then sends a tracking event. init must run before any other method, since every control is
 * created there and the callbacks reach one another through fields.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.util.Log;

import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.fragment.DetailLevel;
import com.eltetix.ivattenfall.model.DashboardPositionModel;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;

class LandscapeDataPanel {
    private static final String TAG = "LandscapeDataPanel";

    /**
     * Outer callbacks; the first three go out only when enabled is true, while hourorquarterChosen
     * is sent whenever that interval is picked.
     */
    public interface Listener {
        void productChanged(Product product);
        void graphChanged();
        void intervalChanged();
        void hourorquarterChosen();
    }
    public Listener listener;

    private Activity root;

    private LandscapeDataPanelSelectProductControl productControl;
    private LandscapeDataPanelFieldsControl fieldsControl;
    private LandscapeDataPanelGraphControl graphControl;
    private LandscapeDataPanelIntervalControl intervalControl;
    private LandscapeDataPanelEuroUnitControl euroUnitControl;
    /**
     * False until activateListener, so the initial setup done in init does not reach the outer
     * listener.
     */
    private boolean enabled = false;

    public void init(final Activity root, DashboardPositionModel model) {
        this.root = root;
        // Created first; the callbacks below reach the controls created later through fields read
        // at call time, so they work as long as no callback fires before init has finished.
        fieldsControl = new LandscapeDataPanelFieldsControl(this.root);
        productControl = new LandscapeDataPanelSelectProductControl(this.root, new LandscapeDataPanelSelectProductControl.Listener() {
            public void onChange(Product product) {
                Log.d(TAG, "onChange productControl");
                // Stored in the shared controller because the graph and interval callbacks read
                // the current product from there.
                ProductController.getInstance().setProduct(LandscapeDataPanel.this.root, product);
                // Runs before the fields and interval updates, which read
                // graphControl.currentGraph after it.
                graphControl.update2Graph(product);
                euroUnitControl.setProduct(product);
                fieldsControl.update2Product(product, graphControl.currentGraph);
                intervalControl.update2Graph(product, graphControl.currentGraph);
                if (enabled) {
                    listener.productChanged(product);
                }
                track();
            }
        });
        graphControl = new LandscapeDataPanelGraphControl(this.root, new LandscapeDataPanelGraphControl.Listener() {
            public void onChange(GraphType graphType) {
                Log.d(TAG, "onChange graphControl");

                // USAGE and DELIVERY show one amount; COMPARE and HOUSEHOLDS show left and right
                // amounts.
                switch (graphType) {
                    case USAGE:
                    case DELIVERY:
                        fieldsControl.showSingleAmount();
                        break;
                    case COMPARE:
                    case HOUSEHOLDS:
                        fieldsControl.showDoubleAmount();
                        break;
                }

                intervalControl.update2Graph(ProductController.getInstance().getProduct(), graphType);
                fieldsControl.update2Product(ProductController.getInstance().getProduct(), graphType);
                if (enabled) {
                    listener.graphChanged();
                }
                track();
            }
        });
        intervalControl = new LandscapeDataPanelIntervalControl(this.root, new LandscapeDataPanelIntervalControl.Listener() {
            public void onChange(Interval interval) {
                Log.d(TAG, "onChange intervalControl");
                // MONTH and WEEK allow the euro/unit toggle; DAY and HOURORQUARTER force units and
                // switch the fields to units here, since forceToUnit does not call its own
                // listener. Intervals without a case change nothing here.
                switch (interval) {
                    case MONTH:
                        euroUnitControl.freeToEuroOrUnit();
                        break;
                    case WEEK:
                        euroUnitControl.freeToEuroOrUnit();
                        break;
                    case DAY:
                        euroUnitControl.forceToUnit();
                        fieldsControl.showAsUnit();
                        break;
                    case HOURORQUARTER:
                        euroUnitControl.forceToUnit();
                        fieldsControl.showAsUnit();
                        // Sent regardless of enabled, so listener must be assigned before the user
                        // can pick this interval.
                        listener.hourorquarterChosen();
                        break;
                }

                fieldsControl.update2Product(ProductController.getInstance().getProduct(), graphControl.currentGraph);
                if (enabled) {
                    listener.intervalChanged();
                }
                track();
            }
        });

        euroUnitControl = new LandscapeDataPanelEuroUnitControl(this.root, model.getProduct(), new LandscapeDataPanelEuroUnitControl.Listener() {
            @Override
            public void onChange(boolean isEuro) {
                Log.d(TAG, "onChange euroUnitControl");

                if (isEuro) {
                    fieldsControl.showAsEuro();
                } else {
                    fieldsControl.showAsUnit();
                }
                track();
            }
        });

        // Initial state from the dashboard model; the graph goes first because interval and fields
        // take the resulting currentGraph.
        graphControl.update2Graph(ProductController.getInstance().getProduct(), model);
        Log.d(TAG, "init graphControl.currentGraph = " + graphControl.currentGraph);

        intervalControl.update2Graph(ProductController.getInstance().getProduct(), graphControl.currentGraph);
        fieldsControl.update2Product(ProductController.getInstance().getProduct(), graphControl.currentGraph);
    }

    /**
     * Resolves the combined HOURORQUARTER choice by product: GAS gives HOUR and any other product
     * gives QUARTER; other intervals pass through unchanged.
     */
    Interval getCurrentInterval(Product product) {
        Interval currentInterval = intervalControl.getCurrentInterval();
        if (currentInterval == Interval.HOURORQUARTER) {
            if (product == Product.GAS) {
                currentInterval = Interval.HOUR;
            } else {
                currentInterval = Interval.QUARTER;
            }
        }
        return currentInterval;
    }

    void activateListener() {
        enabled = true;
    }

    void updateFields(LandscapeDataItemModel currentModel) {
        fieldsControl.update2Model(currentModel);
    }

    GraphType getCurrentGraphType() {
        return graphControl.currentGraph;
    }

    private void track() {
        // Reports graph, product and euro state; the detail level is always sent as MONTH.
        TrackingHelperWrapper.trackDashboardState(root, graphControl.currentGraph, DetailLevel.MONTH, ProductController.getInstance().getProduct(), euroUnitControl.getIsEuro());
    }
}
