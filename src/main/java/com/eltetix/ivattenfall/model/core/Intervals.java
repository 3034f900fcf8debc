/*
 * Holds one UsageModelList per granularity, from year down to quarter. setInterval swaps in a
 * loaded list for one granularity, and setType labels all six current lists with a product. Call
 * setType after setInterval if replaced lists must carry the product too.
 */
package com.eltetix.ivattenfall.model.core;

import android.util.Log;

import com.eltetix.ivattenfall.model.UsageModelList;

public class Intervals {
    private static final String TAG = "Intervals";

    public UsageModelList year = new UsageModelList();
    public UsageModelList month = new UsageModelList();
    public UsageModelList week = new UsageModelList();
    public UsageModelList day = new UsageModelList();
    public UsageModelList hour = new UsageModelList();
    public UsageModelList quarter = new UsageModelList();

    /**
     * Only YEAR through QUARTER have a field; NONE and HOURORQUARTER are logged as errors and
     * change nothing.
     */
    public void setInterval(Interval interval, UsageModelList value){
        switch (interval){
            case YEAR:      this.year = value; break;
            case MONTH:     this.month = value; break;
            case WEEK:      this.week = value; break;
            case DAY:       this.day = value; break;
            case HOUR:      this.hour = value; break;
            case QUARTER:   this.quarter = value; break;
            default: Log.e(TAG, "setInterval: error interval not found:"+interval);
        }
    }

    /**
     * Throws a NullPointerException if setInterval has stored a null list.
     */
    public void setType(Product type) {
        this.year.setProduct(type);
        this.month.setProduct(type);
        this.week.setProduct(type);
        this.day.setProduct(type);
        this.hour.setProduct(type);
        this.quarter.setProduct(type);
    }
}
