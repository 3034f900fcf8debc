/*
 * Tracks progress of a load. isFirst flips on every update call, so currentProductIndex moves on
 * by one for every two calls while done counts each call.
 */
package com.eltetix.ivattenfall.service;

import android.util.Log;

public class LoadPortraitStatus {
    private final static String TAG = "LoadPortraitStatus";
    public int failed;
    public int done;
    public int currentProductIndex;
    public int total;
    public boolean isFirst = true;


    public void update() {
        done++;
        if (isFirst) {
            isFirst = false;
        } else {
            currentProductIndex++;
            isFirst = true;
        }

        Log.d(TAG, isFirst + " update: done" + done + ", currProIndex:" + currentProductIndex);
    }

    public boolean done() {
        return done == total;
    }

    /**
     * Example: with done 3 and total 4, this gives 0.75 * 100 = 75. The cast truncates, so 2 of 3
     * gives 66.
     */
    public int getPercentage() {
        float percentage = ((float) done / (float) total) * 100;
        return (int) percentage;
    }
}
