/*
 * Base for one product's usage figures: four yearly totals plus previous, current and benchmark
 * interval data. setType labels every series, all six lists in each of the three Intervals, with
 * one Product.
 */
package com.eltetix.ivattenfall.model.core;

public class CoreProduct {
    public float usagePreviousYear;
    public float usageTillNow;
    public float benchmarkThisYear;
    public float forecastThisYear;

    public Intervals previous = new Intervals();
    public Intervals current = new Intervals();
    public Intervals benchmark = new Intervals();

    public CoreProduct() {

    }

    /**
     * Only reaches the lists held at call time; lists swapped in later through setInterval keep
     * whatever product they already had.
     */
    public void setType(Product type) {
        previous.setType(type);
        current.setType(type);
        benchmark.setType(type);
    }
}
