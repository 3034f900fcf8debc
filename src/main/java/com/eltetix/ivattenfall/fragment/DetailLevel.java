/*
 * Granularities that the dashboard can show, from quarter-hour up to month.
 */
package com.eltetix.ivattenfall.fragment;

/**
 * Enum for dashboard detail levels
 *
 */
public enum DetailLevel {
    QUARTER, HOUR, DAY, WEEK, MONTH
}
