/*
 * Holds one contract's pricing breakdown for display, with every amount kept as a ready-made
 * String rather than a number. A contract's commodity and tariff type sit beside its single-value
 * charges (fixed charge, grid operator costs, tax refund, back-delivery bonus) and two lists of
 * per-tariff delivery lines. Nothing here calculates or checks amounts: subtotals and the total
 * are stored exactly as set, so they only agree with the tariff lines if whoever fills this object
 * keeps them in step. Instances are collected in a ProductPortfolio.
 */
package com.eltetix.ivattenfall.model.contract;

import com.eltetix.ivattenfall.MVP.activities.contract.enums.TariffTypeEnum;
import com.eltetix.ivattenfall.model.core.Product;

import java.util.ArrayList;

    /**
     * Plain data holder; every getter returns the stored reference, so changes made to a returned
     * list show up in this contract.
     */
    public class ContractRebuild {
    private Product commodity;
    /**
     * Starts at NORMAL so a contract whose tariff type is never set still has a non-null type.
     */
    private TariffTypeEnum tariffType = TariffTypeEnum.NORMAL;

    private String profile, gasRegion, gridDescription;
    /**
     * Empty strings rather than null, so these two can be shown or concatenated before any setter
     * runs; the other String fields start as null.
     */
    private String duration="", endDate="";
    private ContractTariff fixedCharge, gridOperatorCosts, taxRefund;
    /**
     * Both lists start empty, so code that reads them can loop without a null check unless a
     * setter has replaced them with null.
     */
    private ArrayList<ContractTariff> delivery = new ArrayList<>();
    /**
     * Kept apart from delivery; each ContractTariff carries its own isHigh flag, so lines in this
     * list can be told apart by that flag.
     */
    private ArrayList<ContractTariff> deliveryHighLow = new ArrayList<>();

    /**
     * Stored as given and never derived from the tariff lines here.
     */
    private String subTotalConsumption, subTotalNonConsumption, total;

    private ContractTariff backDeliveryBonus;


    public Product getCommodity() {
        return commodity;
    }

    public void setCommodity(Product commodity) {
        this.commodity = commodity;
    }

    public TariffTypeEnum getTariffType() {
        return tariffType;
    }

    public void setTariffType(TariffTypeEnum tariffType) {
        this.tariffType = tariffType;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getGasRegion() {
        return gasRegion;
    }

    public void setGasRegion(String gasRegion) {
        this.gasRegion = gasRegion;
    }

    public String getGridDescription() {
        return gridDescription;
    }

    public void setGridDescription(String gridDescription) {
        this.gridDescription = gridDescription;
    }


    public ArrayList<ContractTariff> getDelivery() {
        return delivery;
    }

    public void setDelivery(ArrayList<ContractTariff> delivery) {
        // Replaces the list reference itself; passing null undoes the empty-list default.
        this.delivery = delivery;
    }

    public ArrayList<ContractTariff> getDeliveryHighLow() {
        return deliveryHighLow;
    }

    public void setDeliveryHighLow(ArrayList<ContractTariff> deliveryHighLow) {
        // Replaces the list reference itself; passing null undoes the empty-list default.
        this.deliveryHighLow = deliveryHighLow;
    }

    public ContractTariff getFixedCharge() {
        return fixedCharge;
    }

    public void setFixedCharge(ContractTariff fixedCharge) {
        this.fixedCharge = fixedCharge;
    }

    public ContractTariff getGridOperatorCosts() {
        return gridOperatorCosts;
    }

    public void setGridOperatorCosts(ContractTariff gridOperatorCosts) {
        this.gridOperatorCosts = gridOperatorCosts;
    }

    public ContractTariff getTaxRefund() {
        return taxRefund;
    }

    public void setTaxRefund(ContractTariff taxRefund) {
        this.taxRefund = taxRefund;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSubTotalConsumption() {
        return subTotalConsumption;
    }

    public void setSubTotalConsumption(String subTotalConsumption) {
        this.subTotalConsumption = subTotalConsumption;
    }

    public String getSubTotalNonConsumption() {
        return subTotalNonConsumption;
    }

    public void setSubTotalNonConsumption(String subTotalNonConsumption) {
        this.subTotalNonConsumption = subTotalNonConsumption;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ContractTariff getBackDeliveryBonus() {
        return backDeliveryBonus;
    }

    public void setBackDeliveryBonus(ContractTariff backDeliveryBonus) {
        this.backDeliveryBonus = backDeliveryBonus;
    }
}
