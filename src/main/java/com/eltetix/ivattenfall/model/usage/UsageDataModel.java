/*
 * Root store for usage data, with a fixed set of five intervals built in the constructor. Writes
 * go through add, which walks interval, then product, then data set, creating the product and data
 * set when missing. Reads find a data set index by matching a usage's year with its month or week,
 * then return that data set's usages. When there is no match, they return a fixed-size list of
 * empty placeholder models instead.
 */
package com.eltetix.ivattenfall.model.usage;

import com.eltetix.ivattenfall.model.UsageModelList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds all usages, grouped per interval.
 * Models nest as UsageDataModel > UsageDataIntervalModel > UsageProductModel > UsageDatasetModel > UsageModel.
 */

public class UsageDataModel {

    public static final String YEAR = "Y";
    public static final String MONTH = "M";
    public static final String WEEK = "W";
    public static final String DAY = "D";
    public static final String QUARTER = "Q";

    /**
     * Public, mutable per-instance values that set how many placeholders createEmptyUsageList
     * returns when no data is found.
     */
    public int COUNT_DEFAULT_MONTHS = 12;
    public int COUNT_DEFAULT_WEEKS = 52;

    public ArrayList<UsageDataIntervalModel> intervals;

    /**
     * Only these five codes exist. getInterval returns null for any other code, and every chained
     * call below would then throw NullPointerException.
     */
    public UsageDataModel() {
        intervals = new ArrayList<>();
        intervals.add(new UsageDataIntervalModel(YEAR));
        intervals.add(new UsageDataIntervalModel(MONTH));
        intervals.add(new UsageDataIntervalModel(WEEK));
        intervals.add(new UsageDataIntervalModel(DAY));
        intervals.add(new UsageDataIntervalModel(QUARTER));
    }

    /**
     * Compares case-insensitively, so "m" and "M" both find MONTH.
     */
    public UsageDataIntervalModel getInterval(String intervalType) {
        for (UsageDataIntervalModel item : intervals) {
            if (item.interval.equalsIgnoreCase(intervalType)) return item;
        }
        return null;
    }

    /**
     * UsageProductModel.getDataSet appends at most one data set per call, so index may be at most
     * the current data set count. With 0 data sets, index 0 works but index 2 throws
     * IndexOutOfBoundsException.
     */
    public void add(String interval, String productType, int index, UsageModel usageModel) {
        this.getInterval(interval)
                .getProduct(productType)
                .getDataSet(index)
                .usageModels.add(usageModel);
    }

    /**
     * Maps the exact, case-sensitive name "Stroom" to "Electricity" and then reads the first data
     * set. If the product is new or has no data sets, get(0) throws IndexOutOfBoundsException. The
     * copy into a new list lets callers change the result without touching the stored list.
     */
    public ArrayList<UsageModel> getQuarterResolutionData(String serviceType) throws Exception {
        if (serviceType.equals("Stroom")) {
            serviceType = "Electricity";
        }

        UsageModelList list = getInterval(UsageDataModel.QUARTER)
                .getProduct(serviceType)
                .dataSets
                .get(0)
                .usageModels;

        ArrayList<UsageModel> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    public ArrayList<UsageModel> getMonthDataForYear(String product, boolean thisYear) throws Exception {

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        // With thisYear false, a current year Y gives Y - 1.
        int requestedYear = thisYear ? currentYear : currentYear - 1;

        // Calendar months start at 0, the usage dates use months starting at 1
        int indexOfIntervalDataForRequestedYear = findDataSetIndexForYearAndMonth(product, requestedYear, now.get(Calendar.MONTH) + 1);

        // The index test comes first so getDataSet is never called with -1, where get(-1) would
        // throw. A found but empty data set also falls back to placeholders.
        if (indexOfIntervalDataForRequestedYear < 0 ||
                getDataSet(MONTH, product, indexOfIntervalDataForRequestedYear).usageModels.size() == 0) {
            return createEmptyUsageList(COUNT_DEFAULT_MONTHS);
        } else {
            // Returns the stored list itself, so changes made by the caller change the model.
            return getIntervalDataForDataset(MONTH, product, indexOfIntervalDataForRequestedYear);
        }
    }

    public ArrayList<UsageModel> getWeekDataComparableForYear(String product, boolean thisYear) throws Exception {

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int requestedYear = thisYear ? currentYear : currentYear - 1;

        // Calendar.WEEK_OF_YEAR follows the default locale's week rules. The finder matches it
        // against Joda's ISO weekyear and week-of-weekyear, and the requested calendar year is
        // used as the weekyear.
        int indexOfIntervalDataForRequestedYear = findDataSetIndexForYearAndWeek(product, requestedYear, now.get(Calendar.WEEK_OF_YEAR));
        // getDataSet is reached only for a found index, which keeps -1 away from list access;
        // dataSet stays null only when the first test below already short-circuits.
        UsageDatasetModel dataSet = indexOfIntervalDataForRequestedYear >= 0
                ? getDataSet(WEEK, product, indexOfIntervalDataForRequestedYear)
                : null;

        if (indexOfIntervalDataForRequestedYear < 0 ||
                dataSet.usageModels.size() == 0) {
            return createEmptyUsageList(COUNT_DEFAULT_WEEKS);
        } else {
            return getIntervalDataForDataset(WEEK, product, indexOfIntervalDataForRequestedYear);
        }
    }

    /**
     * getProduct creates an unknown product, which has no data sets, so the result is -1 rather
     * than an exception.
     */
    public int findDataSetIndexForYearAndMonth(String product, int year, int month) {
        return getInterval(MONTH)
                .getProduct(product)
                .findDataSetIndexForYearAndMonth(year, month);
    }

    public int findDataSetIndexForYearAndWeek(String product, int year, int week) {
        return getInterval(WEEK)
                .getProduct(product)
                .findDataSetIndexForYearAndWeek(year, week);
    }

    /**
     * Throws only when the interval code is unknown, because getProduct and getDataSet create what
     * is missing instead of returning null. The list returned is the live stored list.
     */
    public UsageModelList getIntervalDataForDataset(String intervalString, String product, int index) throws Exception {
        UsageDataIntervalModel intervalData = getInterval(intervalString);
        if (intervalData != null) {
            UsageProductModel productData = intervalData.getProduct(product);
            if (productData != null) {
                UsageDatasetModel datasetData = productData.getDataSet(index);
                if (datasetData != null) {
                    return datasetData.usageModels;
                }
            }
        }
        throw new Exception("No data for interval=" + intervalString + " product=" + product + " dataset idx=" + index);
    }

    /**
     * Matches the calendar year of any usage in each data set and returns the first data set that
     * has one, or -1.
     */
    public int findDataSetIndexForYear(String intervalString, String product, int year) {
        return getInterval(intervalString).getProduct(product).findDataSetIndexForYear(year);
    }

    public UsageDatasetModel getDataSet(String intervalString, String product, int indexOfIntervalDataForRequestedYear) {
        return getInterval(intervalString)
                .getProduct(product)
                .getDataSet(indexOfIntervalDataForRequestedYear);
    }

    /**
     * Builds a debug text of counts per interval, product and data set. A fresh model reports 5
     * intervals, each with 0 products.
     */
    public String report() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("\n has %d intervals", intervals.size()));

        for (UsageDataIntervalModel interval : intervals) {
            sb.append(String.format("\n   %s", interval.interval));
            sb.append(String.format(" has %d products \n", interval.products.size()));
            for (UsageProductModel product : interval.products) {
                sb.append(String.format("\n %s", product.productType));
                sb.append(String.format(" has %d datasets \n", product.dataSets.size()));
                for (UsageDatasetModel dataSet : product.dataSets) {
                    sb.append(String.format("has %d usages ", dataSet.usageModels.size()));
                }

            }
        }
        return sb.toString();
    }

    /**
     * Placeholders come from the no-argument constructor, so value is 0 and dateTime is null. Any
     * date method called on them throws NullPointerException.
     */
    private UsageModelList createEmptyUsageList(int size) {
        UsageModelList result = new UsageModelList();
        for (int i = 0; i < size; i++) {
            result.add(new UsageModel());
        }
        return result;
    }
}
