/*
 * Plain holder for one payment record, with every field, amounts included, kept as a String and
 * exposed through a getter and setter pair without conversion or validation.
 */
package com.eltetix.ivattenfall.model;

public class PaymentModel {

    /**
     * Date pattern in Java date letters: two-digit day, full month name, four-digit year; being
     * public and not final, it can be reassigned for every user of the class.
     */
    public static String DATE_FORMAT   = "dd MMMM yyyy";

    /**
     * Fields start null and stay null until their setters run.
     */
    private String Augbl;
    private String Augrd;
    private String InvoiceNumber;
    private String Description;
    private String Date;
    /**
     * Amounts are stored as text, so any arithmetic or comparison needs parsing by the caller;
     * nothing here checks their format.
     */
    private String OriginalAmount;
    private String PayedAmount;
    private String PaymentMethod;
    private String BankAccountNumber;

    public String getAugbl() {
        return Augbl;
    }

    public void setAugbl(String augbl) {
        Augbl = augbl;
    }

    public String getAugrd() {
        return Augrd;
    }

    public void setAugrd(String augrd) {
        Augrd = augrd;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getOriginalAmount() {
        return OriginalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        OriginalAmount = originalAmount;
    }

    public String getPayedAmount() {
        return PayedAmount;
    }

    public void setPayedAmount(String payedAmount) {
        PayedAmount = payedAmount;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }
}
