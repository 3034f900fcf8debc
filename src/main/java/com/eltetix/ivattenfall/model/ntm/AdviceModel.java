/*
 * Mutable bean for one advice result. It holds a scenario and a UI step, several whole-number
 * amounts, dates kept as strings, a lower and upper limit, and a list of meter readings. It has no
 * logic, so no field is derived from another. The two enum fields and the list stay null until
 * set, rather than starting at their Undefined constants or an empty list.
 */
package com.eltetix.ivattenfall.model.ntm;

import java.util.ArrayList;

public class AdviceModel {

    /**
     * Null until setScenario is called; it does not default to NTMScenarioResult.Undefined.
     */
    private NTMScenarioResult scenario;
    /**
     * All dates in this model are plain strings with no parsing, so their format is whatever the
     * producer used.
     */
    private String expirationDate;
    /**
     * The amounts are ints while the limits below are doubles, so any fractional part is lost
     * before it reaches these fields.
     */
    private int previousAmount;
    private int advisedAmount;
    private int estimatedYearInvoiceAmount;
    private String nextYearInvoiceDate;
    private String changeReason;
    private String nextCheckDate;


    /**
     * Null until set, like scenario; callers switching on it must handle null.
     */
    private NTMUIStep uiStep;

    private double upperLimit;
    private double lowerLimit;

    /**
     * A separate value from previousAmount; neither setter reads or updates the other.
     */
    private int previousAdvisedAmount;

    /**
     * Null until set. The getter returns this same list, so adding to or removing from it changes
     * the model.
     */
    private ArrayList<AdviceMeterReadingModel> meterReadings;

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public NTMScenarioResult getScenario() {
        return scenario;
    }

    public void setScenario(NTMScenarioResult scenario) {
        this.scenario = scenario;
    }

    public int getPreviousAdvisedAmount() {
        return previousAdvisedAmount;
    }

    public void setPreviousAdvisedAmount(int previousAdvisedAmount) {
        this.previousAdvisedAmount = previousAdvisedAmount;
    }

    public int getAdvisedAmount() {
        return advisedAmount;
    }

    public void setAdvisedAmount(int advisedAmount) {
        this.advisedAmount = advisedAmount;
    }

    public int getPreviousAmount() {
        return previousAmount;
    }

    public void setPreviousAmount(int previousAmount) {
        this.previousAmount = previousAmount;
    }

    public int getEstimatedYearInvoiceAmount() {
        return estimatedYearInvoiceAmount;
    }

    public void setEstimatedYearInvoiceAmount(int estimatedYearInvoiceAmount) {
        this.estimatedYearInvoiceAmount = estimatedYearInvoiceAmount;
    }

    public String getNextYearInvoiceDate() {
        return nextYearInvoiceDate;
    }

    public void setNextYearInvoiceDate(String nextYearInvoiceDate) {
        this.nextYearInvoiceDate = nextYearInvoiceDate;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    public String getNextCheckDate() {
        return nextCheckDate;
    }

    public void setNextCheckDate(String nextCheckDate) {
        this.nextCheckDate = nextCheckDate;
    }

    public double getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(double upperLimit) {
        this.upperLimit = upperLimit;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public NTMUIStep getUiStep() {
        return uiStep;
    }

    public void setUiStep(NTMUIStep uiStep) {
        this.uiStep = uiStep;
    }

    public ArrayList<AdviceMeterReadingModel> getMeterReadings() {
        return meterReadings;
    }

    public void setMeterReadings(ArrayList<AdviceMeterReadingModel> meterReadings) {
        this.meterReadings = meterReadings;
    }
}
