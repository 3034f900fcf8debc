/*
 * Usage data whose series are all labelled as water on construction.
 */
package com.eltetix.ivattenfall.model.core;

public class TapWater extends CoreProduct {

    public TapWater() {
        setType(Product.WATER);
    }

}
