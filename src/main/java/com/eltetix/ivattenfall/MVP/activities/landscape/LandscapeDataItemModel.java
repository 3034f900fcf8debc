/*
 * Plain data for one bar slot and for the panel text shown while that slot is focused; strings
 * default to empty, so an unfilled model renders blanks.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

public class LandscapeDataItemModel {
    private static final String TAG = "LandscapeDataItemModel";

    public int position;
    public boolean hasFocus;

    public String topLeft = "";
    public String topRight = "";
    public String bottom = "";
    public String leftUnit = "";
    public String rightUnit = "";
    public String leftAmount = "";
    public String rightAmount = "";

    public int activeColor1;
    public int activeColor2;
    public int inactiveColor1;
    public int inactiveColor2;
    public boolean unkown;
    public String barLabel = "";
    /**
     * Fraction of the shared measured bar height; item views multiply it by that height and by
     * 0.8.
     */
    public float heightFactor1;
    public float heightFactor2;
    public boolean isSingleBar = false;
    public float rawValue = 0;

    public LandscapeDataItemModel() {
        hasFocus = false;
    }
}
