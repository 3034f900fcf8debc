/*
 * StatusListener with an extra incrementTotalCalls hook, for work that is spread over several
 * calls.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface MultiCallStatusListener extends StatusListener {
    void incrementTotalCalls();
}
