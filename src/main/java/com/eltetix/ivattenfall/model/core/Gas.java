/*
 * Usage data whose series are all labelled as gas on construction.
 */
package com.eltetix.ivattenfall.model.core;

public class Gas extends CoreProduct {

    public Gas() {
        setType(Product.GAS);
    }

}
