/*
 * Extends a list of usage entries with the product it belongs to, its interval and a hasData flag.
 */
package com.eltetix.ivattenfall.model;

import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.model.usage.UsageModel;

import java.util.ArrayList;

public class UsageModelList extends ArrayList<UsageModel> {

    /**
     * Set by callers and not derived from size, so an empty list can carry true and a filled list
     * false.
     */
    public boolean hasData = false;
    private Product product;
    /**
     * Defaults to Interval.NONE until setInterval runs.
     */
    private Interval interval = Interval.NONE;

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public void setInterval(Interval interval) { this.interval = interval; }

    public Interval getInterval() { return interval; }

}
