/*
 * Reports a float result for a given Product, or a failure text for that same product.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.core.Product;

public interface FloatStatusListener {
    void success(Product product, float value);
    void failed(Product product, String text);
}
