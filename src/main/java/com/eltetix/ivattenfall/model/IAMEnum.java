/*
 * Maps response codes returned by authentication calls to named outcomes: each constant stores its
 * code, getResponseCode reads it back, and getResponseType turns a received code into a constant,
 * falling back to DEFAULT_ERROR.
 */
package com.eltetix.ivattenfall.model;

public enum IAMEnum {

    USER_CREATED_SUCCESFULLY("authMsg0001"),
    USER_ACTIVATED("authMsg0003"),
    PASSWORD_UPDATED_SUCCESFULLY("authMsg0004"),
    USER_ALREADY_EXISTS("authErr0002"),
    INVALID_ACTION("authErr0001"),
    INVALID_CONFIRMATION_CODE("authErr0009"),
    INVALID_PASSWORD("authErr0012"),
    DEFAULT_ERROR(""),
    BPID_REGISTRATION_NOT_ALLOWED("0006"),
    INVALID_ADDRESS_BPID("0007");

    private final String responseCode;

    IAMEnum(String label) {
        this.responseCode= label;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    /**
     * Compares case-insensitively against literals that repeat the constructor arguments, so a new
     * constant also needs a branch here or its code resolves to DEFAULT_ERROR; every branch
     * returns, so the mixed if and else-if chain stops at the first match, and a null argument
     * throws NullPointerException because the call is made on it.
     */
    public static IAMEnum getResponseType(String responseCode){
        if(responseCode.equalsIgnoreCase("authMsg0001")){
            return USER_CREATED_SUCCESFULLY;
        }else if(responseCode.equalsIgnoreCase("authMsg0003")){
            return IAMEnum.USER_ACTIVATED;
        }if(responseCode.equalsIgnoreCase("authErr0002")){
            return IAMEnum.USER_ALREADY_EXISTS;
        }if(responseCode.equalsIgnoreCase("authErr0001")){
            return IAMEnum.INVALID_ACTION;
        }if(responseCode.equalsIgnoreCase("authMsg0004")){
            return IAMEnum.PASSWORD_UPDATED_SUCCESFULLY;
        }if(responseCode.equalsIgnoreCase("authErr0009")){
            return IAMEnum.INVALID_CONFIRMATION_CODE;
        }if(responseCode.equalsIgnoreCase("authErr0012")){
            return IAMEnum.INVALID_PASSWORD;
        }if(responseCode.equalsIgnoreCase("0006")){
            return IAMEnum.BPID_REGISTRATION_NOT_ALLOWED;
        }if(responseCode.equalsIgnoreCase("0007")){
            return IAMEnum.INVALID_ADDRESS_BPID;
        }else{
            return DEFAULT_ERROR;
        }
    }

}
