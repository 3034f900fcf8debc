/*
 * Groups a customer's contracts with their shared indicator model, yearly total cost and an
 * optional payment-costs line. The contract list and the indicator model start non-null, so a new
 * portfolio reports no contracts without further setup. Payment costs stay null until set, and
 * hasPaymentCosts reports exactly that.
 */
package com.eltetix.ivattenfall.model.contract;

import java.util.ArrayList;

public class ProductPortfolio {
    private NBLModel nblModel=new NBLModel();
    private ArrayList<ContractRebuild> contracts = new ArrayList<>();
    private String totalYearlyCost;
    /**
     * Left null when there are no payment costs; hasPaymentCosts tests this.
     */
    private ContractTariff paymentCosts;
    public NBLModel getNblModel() {
        return nblModel;
    }

    public void setNblModel(NBLModel nblModel) {
        this.nblModel = nblModel;
    }

    public ArrayList<ContractRebuild> getContracts() {
        return contracts;
    }

    public void setContracts(ArrayList<ContractRebuild> contracts) {
        // Passing null here makes hasContracts throw a NullPointerException.
        this.contracts = contracts;
    }

    public String getTotalYearlyCost() {
        return totalYearlyCost;
    }

    public void setTotalYearlyCost(String totalYearlyCost) {
        this.totalYearlyCost = totalYearlyCost;
    }

    public void setPaymentCosts(ContractTariff paymentCosts) {
        this.paymentCosts=paymentCosts;
    }

    public boolean hasPaymentCosts() {
        return (paymentCosts!=null);
    }

    public ContractTariff getPaymentCosts() {
        return paymentCosts;
    }

    public boolean hasContracts() {
        // An empty list gives false.
        return contracts.size()>0;
    }
}
