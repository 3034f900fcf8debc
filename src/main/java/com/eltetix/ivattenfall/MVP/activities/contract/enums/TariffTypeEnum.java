/*
 * Maps tariff type identifier strings to three enum constants and back. The static lookup ignores
 * case and falls back to NORMAL for anything it does not recognise.
 */
package com.eltetix.ivattenfall.MVP.activities.contract.enums;

public enum TariffTypeEnum {
    NORMAL("continutarief"),
    EVENING("avondactieftarief"),
    NIGHT("nachtactieftarief");

    private final String tariffTypeId;

    TariffTypeEnum(String tariffTypeId){
        this.tariffTypeId = tariffTypeId;
    }

    /**
     * Returns the identifier string given to the constructor, the reverse of the static lookup.
     */
    public String getTariffType(){
        return tariffTypeId;
    }


    /**
     * "NACHTACTIEFTARIEF" yields NIGHT because matching ignores case. Any other string, including
     * the NORMAL identifier or an empty one, yields NORMAL, and a null type throws
     * NullPointerException.
     */
    public static TariffTypeEnum getTariffType(String type){
        if(type.equalsIgnoreCase("avondactieftarief"))
            return EVENING;
        else if(type.equalsIgnoreCase("nachtactieftarief"))
            return NIGHT;
        else
            return NORMAL;
    }
}
