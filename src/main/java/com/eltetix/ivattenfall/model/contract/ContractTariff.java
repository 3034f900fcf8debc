/*
 * One priced line of a contract, such as a delivery step, a charge or a bonus, with each value
 * held as a display String. The isXNull methods let callers tell which columns were filled, since
 * a line may carry only some of them, for example a volume range without a tax part. The isHigh
 * flag separates the two halves of a high/low tariff.
 */
package com.eltetix.ivattenfall.model.contract;

public class ContractTariff {
    /**
     * All values stay as text; nothing here parses or rounds them.
     */
    private String tariffDelivery, tariffTax, tariffTotal, taxType;
    private String volume, total;
    /**
     * The optional volume band this tariff applies to, plus a per-month amount.
     */
    private String volumeFrom, volumeTo,monthlyTotal;

    /**
     * Defaults to false, so a line counts as low unless setHigh(true) is called.
     */
    private boolean isHigh;

    public boolean isHigh() {
        return isHigh;
    }

    public void setHigh(boolean high) {
        isHigh = high;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getVolumeFrom() {
        return volumeFrom;
    }

    public void setVolumeFrom(String volumeFrom) {
        this.volumeFrom = volumeFrom;
    }

    public String getVolumeTo() {
        return volumeTo;
    }

    public void setVolumeTo(String volumeTo) {
        this.volumeTo = volumeTo;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getTariffDelivery() {
        return tariffDelivery;
    }

    public void setTariffDelivery(String tariffDelivery) {
        this.tariffDelivery = tariffDelivery;
    }

    public String getTariffTax() {
        return tariffTax;
    }

    public void setTariffTax(String tariffTax) {
        this.tariffTax = tariffTax;
    }

    public String getTariffTotal() {
        return tariffTotal;
    }

    public void setTariffTotal(String tariffTotal) {
        this.tariffTotal = tariffTotal;
    }

    /**
     * Each of these null checks covers one field that may be left unset; monthlyTotal, volumeFrom,
     * volumeTo and taxType have no such check.
     */
    public boolean isVolumeNull(){
        return (volume==null);
    }
    public boolean isTariffDeliveryNull() {
        return (tariffDelivery == null);
    }

    public boolean isTariffTaxNull(){return (tariffTax ==null); }

    public boolean isTariffTotalNull(){
        return (tariffTotal==null);
    }

    public boolean isTotalNull(){
        return (total ==null);
    }

    public String getMonthlyTotal() {
        return monthlyTotal;
    }

    public void setMonthlyTotal(String monthlyTotal) {
        this.monthlyTotal = monthlyTotal;
    }
}
