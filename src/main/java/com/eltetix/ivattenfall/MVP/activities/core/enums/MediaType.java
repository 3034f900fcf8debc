/*
 * Maps free-text media values to OFFLINE, ONLINE or UNDEFINED by lower-casing the input and
 * looking it up in two alias arrays, and maps a constant back to the first alias in its array.
 */
package com.eltetix.ivattenfall.MVP.activities.core.enums;

import java.util.Arrays;

public enum MediaType {
    OFFLINE("01"),ONLINE("02"),UNDEFINED("undefined");

    private final String mediaTypeId;

    private static String[] offlineValues = {"post","01"};
    private static String[] onlineValues = {"digitaal", "online","digital", "02"};


    MediaType(String s) {
        this.mediaTypeId = s;
    }

    public String getMediaType() {
        return this.mediaTypeId;
    }


    /**
     * A null value throws from toLowerCase; unmatched text, such as "email", returns UNDEFINED.
     */
    public static MediaType getMediaType (String value) {

        if (Arrays.asList(offlineValues).contains(value.toLowerCase())) {
            return OFFLINE;
        } else if (Arrays.asList(onlineValues).contains(value.toLowerCase())) {
            return ONLINE;
        } else {
            return UNDEFINED;
        }

    }

    /**
     * Returns "post" or "digitaal", not the constant's id; UNDEFINED falls to the default branch.
     */
    public static String getMediaTypeString (MediaType mediaType) {

        switch (mediaType) {
            case OFFLINE:
                return offlineValues[0];
            case ONLINE:
                return onlineValues[0];
            default:
                return "";
        }

    }
}
