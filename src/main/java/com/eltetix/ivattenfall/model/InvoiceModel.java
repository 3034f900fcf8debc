/*
 * Holds one invoice as a bean of string fields, each with a plain getter and setter; nothing is
 * validated, parsed or converted, so amounts, dates, codes and status are stored exactly as the
 * caller sets them and stay null until set.
 */
package com.eltetix.ivattenfall.model;

public class InvoiceModel {

    /**
     * Pattern for showing invoice dates: an unpadded day, the full month name and a four-digit
     * year, so the fifth of a month prints as "5" followed by the month name and year; no code
     * here applies it to Date or DueDate.
     */
    public static final String DATE_FORMAT = "d MMMM yyyy";

    /**
     * The accessors for this upper-case field are getOpbel and setOpbel, so the bean property name
     * differs in case from the field name, as with every capitalised field here.
     */
    private String OPBEL;
    private String TypeCode;
    private String Type;
    private String Date;
    private String DueDate;
    /**
     * Both amounts are kept as text, so a value such as "12.50" is neither checked nor rounded
     * here and any arithmetic on it needs parsing first.
     */
    private String OpenAmount;
    private String TotalAmount;
    private String PaymentMethod;
    private String PaymentLock;
    private String DunningCompany;
    private String DunningLock;
    private String DunningLevel;
    private String Status;
    private String Description;
    private String InvoiceNumber;

    public String getOpbel() {
        return OPBEL;
    }

    public void setOpbel(String opbel) {
        OPBEL = opbel;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getOpenAmount() {
        return OpenAmount;
    }

    public void setOpenAmount(String openAmount) {
        OpenAmount = openAmount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getPaymentLock() {
        return PaymentLock;
    }

    public void setPaymentLock(String paymentLock) {
        PaymentLock = paymentLock;
    }

    public String getDunningCompany() {
        return DunningCompany;
    }

    public void setDunningCompany(String dunningCompany) {
        DunningCompany = dunningCompany;
    }

    public String getDunningLock() {
        return DunningLock;
    }

    public void setDunningLock(String dunningLock) {
        DunningLock = dunningLock;
    }

    public String getDunningLevel() {
        return DunningLevel;
    }

    public void setDunningLevel(String dunningLevel) {
        DunningLevel = dunningLevel;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }
}
