package com.eltetix.ivattenfall.model;

import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.model.core.Product;

/**
 * One dashboard page: its index in the pager and the product and graph it shows.
 */
public class DashboardPositionModel {
    private int position;
    private Product product;
    private GraphType graphType;

    public DashboardPositionModel(int position, Product product, GraphType graphType) {
        this.position = position;
        this.product = product;
        this.graphType = graphType;
    }

    public int getPosition() {
        return position;
    }

    public Product getProduct() {
        return product;
    }

    public GraphType getGraphType() {
        return graphType;
    }
}
