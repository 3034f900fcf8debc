/*
 * Plain success signal with no data, or failure with a text.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface StatusListener {
    void success();
    void failed(String text);
}
