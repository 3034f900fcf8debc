/*
 * Keeps one shared, in-memory product catalogue and the user's current product choice. setProducts
 * stores the full list and rebuilds a second list without the delivery entry. setProduct also
 * forwards the choice to SettingsController so it is saved with the settings.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.model.core.Product;

import java.util.ArrayList;

public class ProductController {
    private static final String TAG = "ProductController";

    private static ProductController instance;

    private ArrayList<Product> products = new ArrayList<>();
    /**
     * This is the same list object for the life of the instance, because setProducts clears and
     * refills it, so callers holding a reference from getProductsOnly see the new contents.
     */
    private ArrayList<Product> productsOnly = new ArrayList<>();
    private Product product;

    private ProductController() {
    }

    public static ProductController getInstance() {
        if (instance == null) {
            instance = new ProductController();
        }
        return instance;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Product> getProductsOnly() {
        return productsOnly;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;

        // Generate productsOnly list
        productsOnly.clear();
        for (Product product : products) {
            // The comparison is by identity and leaves out only the DELIVERY constant, so [A,
            // DELIVERY, B] gives [A, B].
            if (product != Product.DELIVERY)
                productsOnly.add(product);
        }
    }


    public Product getProduct() {
        return product;
    }

    public void setProduct(Context context, Product product) {
        this.product = product;

        // Add product to settings model.
        SettingsController.getInstance().setSelectedProduct(context, product);
    }

    public boolean productsAreCorrupt() {

        Log.d(TAG, "productsAreCorrupt products = " + products);

        // products starts as an empty list, so this is true only after null was stored by
        // setProducts.
        return (products == null);
    }

    /**
     * Drops the shared instance, so the next getInstance starts with empty lists and no selected
     * product.
     */
    public static void resetController() {
        instance = null;
    }
}
