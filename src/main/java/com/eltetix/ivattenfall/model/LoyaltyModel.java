/*
 * Holds a loyalty balance as text and a tier status that starts as NOT_REGISTERED; the constants
 * give the status strings, with the tier names in Dutch, and Balance stays null until set.
 */
package com.eltetix.ivattenfall.model;

public class LoyaltyModel {

    public static final String NOT_REGISTERED= "None";
    public static final String BRONZE = "Brons";
    public static final String SILVER = "Zilver";
    public static final String GOLD = "Goud";
    public static final String PLATINUM = "Platina";

    private String Balance;
    private String Status= NOT_REGISTERED;


    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
