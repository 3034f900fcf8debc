/*
 * Creates one usage model per product kind at construction and hands them out by Product value
 * through getProduct. The same objects can also be reached through the public fields, and ready is
 * set to true in the constructor.
 */
package com.eltetix.ivattenfall.manager;

import com.eltetix.ivattenfall.model.core.CoreProduct;
import com.eltetix.ivattenfall.model.core.DeliveryElectricity;
import com.eltetix.ivattenfall.model.core.Electricity;
import com.eltetix.ivattenfall.model.core.Gas;
import com.eltetix.ivattenfall.model.core.Heat;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.model.core.TapWater;

public class UsageModelManager {
    private static final String TAG = UsageModelManager.class.getSimpleName();
    public boolean ready;

    public Electricity electricity = new Electricity();
    public Gas gas = new Gas();
    public Heat heat = new Heat();
    public TapWater tapWater = new TapWater();
    public DeliveryElectricity deliveryElectricity = new DeliveryElectricity();

    public UsageModelManager() {
        this.ready = true;
    }

    /**
     * Each call returns the shared instance from the matching field, so changes made through it
     * are seen by every other holder. A Product value with no case here returns null, and a null
     * argument throws NullPointerException at the switch.
     */
    public CoreProduct getProduct(Product product){
        switch (product){
            case GAS: {
                return gas;
            }
            case HEAT: {
                return heat;
            }
            case WATER: {
                return tapWater;
            }
            case ELECTRICITY: {
                return electricity;
            }
            case DELIVERY: {
                return deliveryElectricity;
            }
        }

        return null;
    }

}
