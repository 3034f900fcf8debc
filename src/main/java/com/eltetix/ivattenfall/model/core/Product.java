/*
 * Lists the metered products with an id, short name, URL name, display string resource and the two
 * names used for them in JSON. Lookups run by id through getById and by JSON name through
 * getByJSONString.
 */
package com.eltetix.ivattenfall.model.core;

import com.eltetix.ivattenfall.R;

public enum Product {
    /**
     * Argument order is id, name, urlName, so ELECTRICITY has name "e" and urlName "Electricity".
     */
    ELECTRICITY(0, "e", "Electricity", R.string.electricity, "Electricity", "E"),
    GAS(1, "g", "Gas", R.string.gas,"Gas", "G"),
    HEAT(3, "h", "Warmte",  R.string.heat, "Heat", "H"),
    /**
     * Ids do not follow declaration order: WATER is 2 and HEAT is 3.
     */
    WATER(2, "w", "water", R.string.water, "Tapwater", "T"),
    DELIVERY(4, "d", "Electricitydelivery",  R.string.back_supply, "Electricitydelivery", "Electricitydelivery"),
    /**
     * NONE and ALL have string resource 0.
     */
    NONE(5, "none", "none", 0,"none", "none"),
    ALL(6, "all", "all", 0,"all", "all");

    private int id;
    public String urlName;
    public String name;
    public int stringId;
    public String jsonConsumtionName;
    public String jsonConsumptionNameShort;

    Product(int id, String name, String urlName, int stringId, String jsonConsumptionName, String jsonConsumptionNameShort) {
        this.id = id;
        this.name = name;
        this.urlName = urlName;
        this.stringId = stringId;
        this.jsonConsumtionName = jsonConsumptionName;
        this.jsonConsumptionNameShort = jsonConsumptionNameShort;
    }

    public int getId() {
        return this.id;
    }

    public String getUrlName() {
        return this.urlName;
    }

    public int getStringId() {
        return this.stringId;
    }

    public String getJsonConsumptionName() {
        return this.jsonConsumtionName;
    }

    public String getJsonConsumptionNameShort() {
        return this.jsonConsumptionNameShort;
    }

    /**
     * Linear search over all constants; an id outside 0 to 6 returns null.
     */
    public static Product getById(int i) {
        for (Product c : Product.values()) {
            if (c.id == i)
                return c;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Accepts the long or short JSON name, matched exactly and case-sensitively, so "gas" gives
     * NONE. "D" maps to DELIVERY even though DELIVERY's short name is "Electricitydelivery". ALL
     * is never returned, unmatched text gives NONE, and null throws a NullPointerException.
     */
    public static Product getByJSONString(String s) {
        switch (s) {
            case "G":
            case "Gas":
                return GAS;
            case "E":
            case "Electricity":
                return ELECTRICITY;
            case "Tapwater":
            case "T":
                return WATER;
            case "Electricitydelivery":
            case "D":
                return DELIVERY;
            case "H":
            case "Heat":
                return HEAT;
            default:
                return NONE;
        }
    }
}
