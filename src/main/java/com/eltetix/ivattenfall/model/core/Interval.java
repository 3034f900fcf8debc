/*
 * Time granularities for usage data, each with the short code used in URLs. getIntervalType turns
 * a code back into a constant, so getIntervalType(x.getUrlName()) gives x for every constant,
 * including NONE.
 */
package com.eltetix.ivattenfall.model.core;

public enum Interval {
    NONE, YEAR, MONTH, WEEK, DAY, HOUR, QUARTER, HOURORQUARTER;

    /**
     * Each constant starts with "NONE" from this initializer; the static block then overwrites it
     * for every constant except NONE.
     */
    private String urlName = "NONE";
    static {
        YEAR.urlName = "Y";
        MONTH.urlName = "M";
        WEEK.urlName = "W";
        DAY.urlName = "D";
        HOUR.urlName = "H";
        QUARTER.urlName = "Q";
        HOURORQUARTER.urlName = "HQ";
    }

    public String getUrlName(){
        return this.urlName;
    }

    /**
     * Case-insensitive, so "hq" gives HOURORQUARTER; any unmatched text, "NONE" included, gives
     * NONE, and a null argument throws a NullPointerException.
     */
    public static Interval getIntervalType(String intervalType) {
        if (intervalType.equalsIgnoreCase("Y")) {
            return Interval.YEAR;
        }
        else if (intervalType.equalsIgnoreCase("M")) {
            return Interval.MONTH;
        }
        else if (intervalType.equalsIgnoreCase("W")) {
            return Interval.WEEK;
        }
        else if (intervalType.equalsIgnoreCase("D")) {
            return Interval.DAY;
        }
        else if (intervalType.equalsIgnoreCase("H")) {
            return Interval.HOUR;
        }
        else if (intervalType.equalsIgnoreCase("Q")) {
            return Interval.QUARTER;
        }
        else if (intervalType.equalsIgnoreCase("HQ")) {
            return Interval.HOURORQUARTER;
        }
        else {
            return Interval.NONE;
        }
    }
}
