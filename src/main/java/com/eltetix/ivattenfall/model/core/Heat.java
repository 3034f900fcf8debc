/*
 * Usage data whose series are all labelled as heat on construction.
 */
package com.eltetix.ivattenfall.model.core;

public class Heat extends CoreProduct {

    public Heat() {
        setType(Product.HEAT);
    }

}
