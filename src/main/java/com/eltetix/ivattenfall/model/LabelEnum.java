/*
 * Names the customer labels, each with a short id, and resolves an id string back to its constant.
 */
package com.eltetix.ivattenfall.model;

public enum LabelEnum {

    CONSUMER("CM"),
    KZM("KZM"),
    MKB("MKB"),
    MSJ("MSJ");

    private final String labelId;

    LabelEnum(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelId() {
        return this.labelId;
    }

    /**
     * Matches ignoring case; any id other than KZM, MKB or MSJ, including unknown ones, gives
     * CONSUMER, and a null id throws NullPointerException.
     */
    public static LabelEnum getLabelType(String labelId){
        if(labelId.equalsIgnoreCase("KZM")){
            return KZM;
        }else if(labelId.equalsIgnoreCase("MKB")){
            return LabelEnum.MKB;
        }else if(labelId.equalsIgnoreCase("MSJ")){
            return LabelEnum.MSJ;
        }else{
            return CONSUMER;
        }
    }

}
