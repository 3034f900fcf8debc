/*
 * Increments the total-call count on a listener only when it is a MultiCallStatusListener and
 * leaves any other listener untouched.
 */
package com.eltetix.ivattenfall.util;

import com.eltetix.ivattenfall.controller.callback.MultiCallStatusListener;
import com.eltetix.ivattenfall.controller.callback.StatusListener;

public class MultiStatusListenerHelper {
    public static void IncrementWhenMultiCallStatusListener(final StatusListener statusListener) {
        if (statusListener instanceof MultiCallStatusListener) {
            ((MultiCallStatusListener) statusListener).incrementTotalCalls();
        }
    }
}
