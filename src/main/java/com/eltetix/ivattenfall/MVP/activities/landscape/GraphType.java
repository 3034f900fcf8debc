/*
 * Chart kinds; USAGE and DELIVERY show one amount, COMPARE and HOUSEHOLDS show two.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

public enum GraphType {
    USAGE,
    COMPARE,
    HOUSEHOLDS,
    DELIVERY
}
