/*
 * Mutable bean for a single meter reading inside an advice. It holds identity and type strings, a
 * numeric reading with a lower and upper bound, two digit counts and three flags. There is no
 * logic beyond getters and setters, so values stay exactly as set. Strings stay null and numbers
 * stay zero until assigned. AdviceModel carries a list of these.
 */
package com.eltetix.ivattenfall.model.ntm;

public class AdviceMeterReadingModel {
    private boolean adminStatus;
    private boolean p4Reading;
    private int register;

    /**
     * Starts at 0.0, the same as the Java default; the explicit initialisers on the bounds below
     * change nothing either.
     */
    private double reading = 0.0;
    private boolean mandateAvailable;

    private String meterId;
    private String productType;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String date;
    private String smartMeter;

    /**
     * No setter checks that lowerBound is at most upperBound, or that reading lies between them,
     * so callers must keep those rules.
     */
    private double lowerBound = 0.0;
    private double upperBound = 0.0;
    /**
     * Only stored here; nothing in this class rounds or formats reading with these counts.
     */
    private int positionsBeforeComma;
    private int positionsAfterComma;

    public double getReading() {
        return reading;
    }

    public void setReading(double reading) {
        this.reading = reading;
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }

    public boolean isMandateAvailable() {
        return mandateAvailable;
    }

    public void setMandateAvailable(boolean mandateAvailable) {
        this.mandateAvailable = mandateAvailable;
    }

    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSmartMeter() {
        return smartMeter;
    }

    public void setSmartMeter(String smartMeter) {
        this.smartMeter = smartMeter;
    }

    public boolean isAdminStatus() {
        return adminStatus;
    }

    public void setAdminStatus(boolean adminStatus) {
        this.adminStatus = adminStatus;
    }

    public boolean isP4Reading() {
        return p4Reading;
    }

    public void setP4Reading(boolean p4Reading) {
        this.p4Reading = p4Reading;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getPositionsBeforeComma() {
        return positionsBeforeComma;
    }

    public void setPositionsBeforeComma(int positionsBeforeComma) {
        this.positionsBeforeComma = positionsBeforeComma;
    }

    public int getPositionsAfterComma() {
        return positionsAfterComma;
    }

    public void setPositionsAfterComma(int positionsAfterComma) {
        this.positionsAfterComma = positionsAfterComma;
    }
}
