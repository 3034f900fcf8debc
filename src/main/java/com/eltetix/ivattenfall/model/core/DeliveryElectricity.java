/*
 * Usage data whose series are all labelled as electricity delivery on construction.
 */
package com.eltetix.ivattenfall.model.core;

public class DeliveryElectricity extends CoreProduct {

    public DeliveryElectricity() {
        setType(Product.DELIVERY);
    }
}
