/*
 * Maps subscription key identifiers to enum constants and back: getSubscriptionKeyId returns the
 * stored string, and getSubscriptionKeyType matches a string case-insensitively, falling back to
 * UNKNOWN_KEY.
 */
package com.eltetix.ivattenfall.service;

public enum SubscriptionKeyEnum {
    IAM_KEY("BusSpecific_IAM"), //Identity Access Management
    MNAPI_KEY("BusSpecific_MNAPI"),
    VIP_AUTH_KEY("VIP_Auth"),
    VIP_MOBILE_KEY("VIP_Mobile"),
    UNKNOWN_KEY("unknown");

    private final String subId;

    SubscriptionKeyEnum(String subId) {
        this.subId = subId;
    }

    public String getSubscriptionKeyId (){
        return subId;
    }

    /**
     * Throws NullPointerException for null input, because equalsIgnoreCase is called on it;
     * "unknown" reaches UNKNOWN_KEY through the else branch.
     */
    public static SubscriptionKeyEnum getSubscriptionKeyType(String subId){
        if(subId.equalsIgnoreCase("BusSpecific_IAM")){
            return IAM_KEY;
        } else if (subId.equalsIgnoreCase("BusSpecific_MNAPI")){
            return MNAPI_KEY;
        } else if (subId.equalsIgnoreCase("VIP_Auth")){
            return VIP_AUTH_KEY;
        } else if (subId.equalsIgnoreCase("VIP_Mobile")){
            return VIP_MOBILE_KEY;
        } else {
            return UNKNOWN_KEY;
        }
    }
}
