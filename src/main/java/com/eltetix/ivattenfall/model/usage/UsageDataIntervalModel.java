/*
 * One interval's usages, grouped per product. Products are created on demand by name lookup.
 */
package com.eltetix.ivattenfall.model.usage;

import java.util.ArrayList;

/**
 * Usages of one interval, grouped per product.
 * Models nest as UsageDataModel > UsageDataIntervalModel > UsageProductModel > UsageDatasetModel > UsageModel.
 */

public class UsageDataIntervalModel {

    public String interval;

    public ArrayList<UsageProductModel> products;

    public UsageDataIntervalModel(String interval) {
        this.interval = interval;

        this.products = new ArrayList<>();
    }

    /**
     * Drops every product, so the next getProduct call for any name creates a fresh empty one.
     */
    public void clearItem() {
        products.clear();
    }

    /**
     * Matches names case-insensitively and never returns null. An unknown or misspelt name appends
     * a new empty product, so lookups also grow the list.
     */
    public UsageProductModel getProduct(String productType) {
        for (UsageProductModel item : products) {
            if (item.productType.equalsIgnoreCase(productType)) return item;
        }
        UsageProductModel usageProduct = new UsageProductModel();
        usageProduct.productType = productType;
        products.add(usageProduct);
        return usageProduct;
    }
}
