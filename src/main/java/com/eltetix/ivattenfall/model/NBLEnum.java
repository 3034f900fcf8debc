/*
 * Maps string keys to content-type constants and back. An unknown key yields UNAVAILABLE rather
 * than null.
 */
package com.eltetix.ivattenfall.model;

public enum NBLEnum {

    INFO_CONTENT("nblInfoContent"),
    CONTENT_NOSTEP("nblContentNoStep"),
    TEASER_CONTENT("nblTeaserContent"),
    UNAVAILABLE("");

    private final String NBLType;

    NBLEnum(String NBLType){
        this.NBLType = NBLType;
    }


    public String getNBLType() {
        return NBLType;
    }

    /**
     * Shares its name with the instance getter but returns a constant. A null value throws
     * NullPointerException in the switch.
     */
    public static NBLEnum getNBLType(String value) {
        switch (value){
            case "nblInfoContent":
                return NBLEnum.INFO_CONTENT;
            case "nblTeaserContent":
                return NBLEnum.TEASER_CONTENT;
            case "nblContentNoStep":
                return NBLEnum.CONTENT_NOSTEP;
            default:
                return NBLEnum.UNAVAILABLE;
        }
    }
}
