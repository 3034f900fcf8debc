/*
 * Delivers a single boolean validity result; there is no failure path.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface ValidListener {
    void success(boolean valid);
}
