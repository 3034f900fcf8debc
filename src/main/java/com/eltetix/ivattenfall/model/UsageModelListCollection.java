/*
 * Groups one usage list per product and finds them by product. The constructor creates the five
 * lists, tags each with its product and the given interval, and adds them to this collection in a
 * fixed order. Iterating the collection therefore reaches the same list objects as the named
 * fields. Lookups by product go through getModelListByProduct, which getValueByIndex builds on.
 */
package com.eltetix.ivattenfall.model;

import android.util.Log;

import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.ArrayList;

public class UsageModelListCollection extends ArrayList<UsageModelList> {

    private static final String TAG = "UsageModelListCollectio";

    public UsageModelList electricityList;
    public UsageModelList gasList;
    public UsageModelList heatList;
    public UsageModelList waterList;
    public UsageModelList deliveryList;
    public Interval interval;

    public UsageModelListCollection(Interval interval) {
        electricityList = new UsageModelList();
        gasList = new UsageModelList();
        heatList = new UsageModelList();
        waterList = new UsageModelList();
        deliveryList = new UsageModelList();
        electricityList.setProduct(Product.ELECTRICITY);
        gasList.setProduct(Product.GAS);
        heatList.setProduct(Product.HEAT);
        waterList.setProduct(Product.WATER);
        deliveryList.setProduct(Product.DELIVERY);
        electricityList.setInterval(interval);
        gasList.setInterval(interval);
        heatList.setInterval(interval);
        waterList.setInterval(interval);
        deliveryList.setInterval(interval);
        this.add(electricityList);
        this.add(gasList);
        this.add(heatList);
        this.add(waterList);
        this.add(deliveryList);
    }

    public UsageModelList getModelListByProduct(Product product){
        // A null product makes the enum switch throw NullPointerException; any product outside the
        // five cases gets a fresh empty list that is not part of this collection, so data added to
        // it is lost.
        switch (product){
            case ELECTRICITY:
                return electricityList;
            case GAS:
                return gasList;
            case HEAT:
                return heatList;
            case WATER:
                return waterList;
            case DELIVERY:
                return deliveryList;
            default:
                Log.e(TAG, "getModelListByProduct: ");
                return new UsageModelList();
        }
    }

    /**
     * Returns the usage value at the given index, or 0 when the index is out of range.
     */
    public float getValueByIndex(Product product, int index){
        UsageModelList list = getModelListByProduct(product);
        if (list != null){
            // Any out-of-range index, negative or at least the list size, is logged and gives
            // 0.0f; e.g. index 3 on a two-element list returns 0.
            try{
                return list.get(index).value;
            }
            catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                TrackingHelper.logException(e);
                return 0.0f;
            }
        }
        return 0.0f;
    }

    public ArrayList<Product> returnActiveProducts(){
        ArrayList<Product> activeProducts = new ArrayList<>();
        // Iterates in constructor order (electricity, gas, heat, water, delivery), keeping the
        // lists flagged hasData; with none flagged the result is empty.
        for (UsageModelList modelList : this){
            if (modelList.hasData){
                activeProducts.add(modelList.getProduct());
            }
        }
        return activeProducts;
    }

}
