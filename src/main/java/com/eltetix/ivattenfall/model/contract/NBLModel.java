/*
 * Holds the settings for one on-screen percentage indicator: whether it is active, the current,
 * next and maximum percentages, the date text and a display type. The getNBL* methods only return
 * the same values as the plain getters. showNBL decides visibility from the type alone and ignores
 * the active flag.
 */
package com.eltetix.ivattenfall.model.contract;

import com.eltetix.ivattenfall.model.NBLEnum;

public class NBLModel {
    /**
     * INFO_CONTENT by default, so showNBL returns true for a freshly built model.
     */
    private NBLEnum nblType = NBLEnum.INFO_CONTENT;
    private boolean active = false;
    /**
     * Starting values used until real data is set; nothing checks their order or range.
     */
    private int percentage=55,percentageNext=66,percentageMax=77;
    /**
     * Default date text shown until setDate supplies a real one.
     */
    private String date ="Geen datum";

    public NBLModel() {
    }

    /**
     * Alias of getDate; the getNBL* methods return exactly what the plain getters return.
     */
    public String getNBLupdateDate(){
        return getDate();
    }
    public int getNBLpercentage() {
        return getPercentage();
    }
    public int getNBLupdatePercentage() {
        return getPercentageNext();
    }
    public int getPercentageMax(){
        return percentageMax;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentageNext() {
        return percentageNext;
    }

    public void setPercentageNext(int percentageNext) {
        this.percentageNext = percentageNext;
    }

    public void setPercentageMax(int percentageMax) {
        this.percentageMax = percentageMax;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setNblType(NBLEnum nblType){
        this.nblType=nblType;
    }

    public NBLEnum getNblType() {
        return nblType;
    }

    /**
     * True only for INFO_CONTENT or CONTENT_NOSTEP; any other type hides it regardless of
     * isActive.
     */
    public boolean showNBL(){
        return (nblType==NBLEnum.INFO_CONTENT||nblType==NBLEnum.CONTENT_NOSTEP);
    }
}
