/*
 * Usage data whose series are all labelled as electricity on construction.
 */
package com.eltetix.ivattenfall.model.core;

public class Electricity extends CoreProduct {

    public Electricity() {
        setType(Product.ELECTRICITY);
    }


}
