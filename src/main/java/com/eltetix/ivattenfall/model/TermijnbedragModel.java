/*
 * Holds an instalment amount with its bounds, an advice value, the plan period and frequency, and
 * attached advice and service objects. Every field is set and read through plain accessors. No
 * method checks that the current value lies between the limits or that lowerLimit is below
 * upperLimit, so callers must keep those relations themselves.
 */
package com.eltetix.ivattenfall.model;

import com.eltetix.ivattenfall.model.ntm.AdviceModel;
import com.eltetix.ivattenfall.model.ntm.ServiceModel;

public class TermijnbedragModel {

    private static final String TAG = "TermijnbedragModel";

    private double currentValue;
    private double lowerLimit;
    /**
     * Starts at -1 while the other doubles start at 0.0, so -1 is also what a caller sees when
     * setLowerLimitAdvice was never called.
     */
    private double lowerLimitAdvice = -1;
    private double upperLimit;
    /**
     * Kept separately from upperLimit; neither setter updates the other.
     */
    private double realUpperLimit;

    private double adviceValue;
    /**
     * Dates and frequency are kept as raw strings and never parsed here.
     */
    private String startDate;
    private String endDate;
    private String frequency;


    /**
     * Defaults to true, whereas fixed and adviceIsCurrent default to false.
     */
    private boolean hasBudgetBillingplan = true;

    private boolean fixed;

    private boolean adviceIsCurrent;

    /**
     * Both null until set; the getters return the same objects that were passed in.
     */
    private AdviceModel ntmAdvice;
    private ServiceModel ntmService;

    public TermijnbedragModel() {

    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public double getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(double upperLimit) {
        this.upperLimit = upperLimit;
    }

    public double getAdviceValue() {
        return adviceValue;
    }

    public void setAdviceValue(double adviceValue) {
        this.adviceValue = adviceValue;
    }

    public double getRealUpperLimit() {
        return realUpperLimit;
    }

    public void setRealUpperLimit(double realUpperLimit) {
        this.realUpperLimit = realUpperLimit;
    }


    public double getLowerLimitAdvice() {
        return lowerLimitAdvice;
    }

    public void setLowerLimitAdvice(double lowerLimitAdvice) {
        this.lowerLimitAdvice = lowerLimitAdvice;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public boolean isHasBudgetBillingplan() {
        return hasBudgetBillingplan;
    }

    public void setHasBudgetBillingplan(boolean hasBudgetBillingplan) {
        this.hasBudgetBillingplan = hasBudgetBillingplan;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isAdviceIsCurrent() {
        return adviceIsCurrent;
    }

    public void setAdviceIsCurrent(boolean adviceIsCurrent) {
        this.adviceIsCurrent = adviceIsCurrent;
    }

    public AdviceModel getNtmAdvice() {
        return ntmAdvice;
    }

    public void setNtmAdvice(AdviceModel ntmAdvice) {
        this.ntmAdvice = ntmAdvice;
    }

    public ServiceModel getNtmService() {
        return ntmService;
    }

    public void setNtmService(ServiceModel ntmService) {
        this.ntmService = ntmService;
    }
}
