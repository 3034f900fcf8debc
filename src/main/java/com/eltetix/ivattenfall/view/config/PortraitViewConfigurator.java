package com.eltetix.ivattenfall.view.config;

import android.app.Activity;

import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.controller.GraphController;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.model.core.CoreProduct;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.Eurification;

/**
 * The two values of a portrait dashboard card, taken from the product's usage figures:
 * USAGE and DELIVERY: used so far this year (left) and expected this year (right);
 * COMPARE: last year (left) and expected this year (right);
 * HOUSEHOLDS: similar households this year (left) and own expected use (right).
 * In euros while GraphController shows euros; the year-to-date figure is priced as a part of the
 * year (Interval.DAY), the yearly figures as a whole year.
 */
public class PortraitViewConfigurator {

    public Product product;
    public GraphType graphType;
    private float leftValue;
    private float rightValue;

    public PortraitViewConfigurator(Activity activity, Product product, GraphType graphType) {
        this.product = product;
        this.graphType = graphType;
        updateBottomImage();
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    /**
     * Takes the values again before the card draws its bars, as the usage data and the choice
     * between euros and units may have changed since the card was built. The card then sizes the
     * bottom bars from them.
     */
    public void updateBottomImage() {
        if (product == null) {
            return;
        }
        CoreProduct usage = UsageController.getInstance().data.getProduct(product);
        Interval leftInterval = Interval.YEAR;
        switch (graphType) {
            case COMPARE:
                leftValue = usage.usagePreviousYear;
                break;
            case HOUSEHOLDS:
                leftValue = usage.benchmarkThisYear;
                break;
            default:
                leftValue = usage.usageTillNow;
                leftInterval = Interval.DAY;
                break;
        }
        rightValue = usage.forecastThisYear;

        if (GraphController.getInstance().showingEuro()) {
            leftValue = Eurification.getEuroficationByProduct(product, leftValue, leftInterval);
            rightValue = Eurification.getEuroficationByProduct(product, rightValue, Interval.YEAR);
        }
    }
}
