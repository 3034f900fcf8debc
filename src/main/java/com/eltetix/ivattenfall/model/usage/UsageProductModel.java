package com.eltetix.ivattenfall.model.usage;

import android.util.Log;

import java.util.ArrayList;

/**
 * Usages of one product within an interval, split into data sets.
 * Models nest as UsageDataModel > UsageDataIntervalModel > UsageProductModel > UsageDatasetModel > UsageModel.
 */

public class UsageProductModel {
    private static final String TAG = UsageProductModel.class.getSimpleName();

    public String productType;

    public ArrayList<UsageDatasetModel> dataSets;

    public UsageProductModel() {
        dataSets = new ArrayList<>();
    }

    /**
     * Adds at most one data set per call. Asking for an index two or more past the end throws
     * IndexOutOfBoundsException, and a negative index also throws.
     */
    public UsageDatasetModel getDataSet(int index) {
        if (dataSets.size() < (index + 1)) {
            dataSets.add(new UsageDatasetModel());
        }
        return dataSets.get(index);
    }

    /**
     * Returns the first data set that contains any usage from the year, or -1 if there is none.
     * Every usage needs a non-null dateTime.
     */
    public int findDataSetIndexForYear(int requestedYear) {
        int index = 0;
        for (UsageDatasetModel dataSet : dataSets) {
            for (UsageModel usage : dataSet.usageModels) {
                if (usage.dateTime.getYear() == requestedYear) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }

    public int findDataSetIndexForYearAndWeek(int year, int weekOfYear) {
        int index = 0;
        for (UsageDatasetModel dataSet : dataSets) {
            for (UsageModel usage : dataSet.usageModels) {
                Log.d(TAG, "findDataSetIndexForYearAndWeek: TRICKY");
                // ISO weekyear and week-of-weekyear are matched together. A date such as 30
                // December can have week 1, so it matches week 1 of the following year.
                if (usage.dateTime.getWeekyear() == year && usage.dateTime.getWeekOfWeekyear() ==  weekOfYear) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }

    public int findDataSetIndexForYearAndMonth(int year, int monthOfYear) {
        int index = 0;
        for (UsageDatasetModel dataSet : dataSets) {
            for (UsageModel usage : dataSet.usageModels) {
                if (usage.dateTime.getYear() == year && usage.dateTime.getMonthOfYear() == monthOfYear) {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }
}
