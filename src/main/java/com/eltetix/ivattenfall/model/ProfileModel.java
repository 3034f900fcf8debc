/*
 * Holds a premises profile with preset defaults, plus a flag saying whether the profile is still
 * empty.
 */
package com.eltetix.ivattenfall.model;

import android.util.Log;

public class ProfileModel {

    private String premissType = "";
    /**
     * The getters return these numeric defaults until the setters replace them, so by default a
     * profile never reports zero for these fields.
     */
    private int buildYear = 2007;
    private int squareFootage = 103;
    private int people = 1;
    /**
     * Starts true and no other setter clears it; a caller that fills the profile must call
     * setEmpty(false) itself.
     */
    private boolean isEmpty = true;


    public String getPremissType() {
        return premissType;
    }

    public void setPremissType(String premissType) {
        this.premissType = premissType;
    }

    public int getBuildYear() {
        return buildYear;
    }

    public void setBuildYear(int buildYear) {
        this.buildYear = buildYear;
    }

    public int getSquareFootage() {
        return squareFootage;
    }

    public void setSquareFootage(int squareFootage) {
        this.squareFootage = squareFootage;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public boolean isEmpty() {
        Log.d("CrashlyticsCore", "isEmpty isEmpty = " + isEmpty);

        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }



}
