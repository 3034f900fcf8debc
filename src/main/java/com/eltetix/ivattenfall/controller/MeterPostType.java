/*
 * Post types for a meter reading, each holding the fixed annotation text that MeterController
 * writes onto reset and new-meter posts.
 */
package com.eltetix.ivattenfall.controller;

public enum MeterPostType {
    REGULAR("Regulier"), METER_RESET("Meterdoorslag"), NEW_METER("Nieuwe meter");
    private final String meterPostType;

    MeterPostType(String meterPostType) {
        this.meterPostType = meterPostType;
    }

    public String getMeterPostType() {
        return meterPostType;
    }
}
