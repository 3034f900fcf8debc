/*
 * Two period granularities, month and week, for choosing a range.
 */
package com.eltetix.ivattenfall.model;

public enum Period {
    MONTH,
    WEEK
}
