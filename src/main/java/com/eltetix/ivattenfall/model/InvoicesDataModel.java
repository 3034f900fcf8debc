/*
 * Groups one account's invoice state: open, paid and upcoming invoice lists, payments, the
 * invoices picked for payment, a total of open amounts and the time of the last refresh.
 */
package com.eltetix.ivattenfall.model;

import java.util.ArrayList;

public class InvoicesDataModel {

    /**
     * Lists start empty so getters return a usable list until a setter passes null; getters hand
     * out the live list and setters keep the caller's list by reference, so changes on either side
     * show up in both.
     */
    private ArrayList<InvoiceModel> openInvoices = new ArrayList<>();
    private ArrayList<InvoiceModel> payedInvoices = new ArrayList<>();
    private ArrayList<InvoiceModel> upcomingInvoices = new ArrayList<>();
    private ArrayList<PaymentModel> payments = new ArrayList<>();
    private ArrayList<InvoiceModel> invoicesSelectedForPayment = new ArrayList<>();
    /**
     * Stored on its own and never recomputed from openInvoices, so whoever replaces the open list
     * must also set this total to keep the two in step.
     */
    private float totalOpenAmount=0.0f;
    private String lastRefreshDate;

    public ArrayList<InvoiceModel> getOpenInvoices() {
        return openInvoices;
    }

    public void setOpenInvoices(ArrayList<InvoiceModel> openInvoices) {
        this.openInvoices = openInvoices;
    }

    public ArrayList<InvoiceModel> getPayedInvoices() {
        return payedInvoices;
    }

    public void setPayedInvoices(ArrayList<InvoiceModel> payedInvoices) {
        this.payedInvoices = payedInvoices;
    }

    public ArrayList<InvoiceModel> getUpcomingInvoices() {
        return upcomingInvoices;
    }

    public void setUpcomingInvoices(ArrayList<InvoiceModel> upcomingInvoices) {
        this.upcomingInvoices = upcomingInvoices;
    }

    public ArrayList<PaymentModel> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentModel> payments) {
        this.payments = payments;
    }

    public ArrayList<InvoiceModel> getInvoicesSelectedForPayment() {
        return invoicesSelectedForPayment;
    }

    public void setInvoicesSelectedForPayment(ArrayList<InvoiceModel> invoicesSelectedForPayment) {
        this.invoicesSelectedForPayment = invoicesSelectedForPayment;
    }

    public String getLastRefreshDate() {
        return lastRefreshDate;
    }

    public void setLastRefreshDate(String lastRefreshDate) {
        this.lastRefreshDate = lastRefreshDate;
    }

    public float getTotalOpenAmount() {
        return totalOpenAmount;
    }

    public void setTotalOpenAmount(float totalOpenAmount) {
        this.totalOpenAmount = totalOpenAmount;
    }
}
