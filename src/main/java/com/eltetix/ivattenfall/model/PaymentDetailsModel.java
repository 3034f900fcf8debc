/*
 * Holds a customer's payment settings and billing date as strings and derives typed views from
 * them. setPaymentMethod stores the raw method code and maps it onto the PAYMENT enum. The
 * isAcceptGiro, isDigitalNota and isAI checks then read that enum, so they only reflect a code
 * once it has been set. The billing-date helpers parse the billingDate string again on each call,
 * so setBillingDate must run before any of them.
 */
package com.eltetix.ivattenfall.model;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class PaymentDetailsModel {


    /**
     * These code values are what setPaymentMethod switches on; METHOD_MAIJPA carries the code
     * MAIJOLA and maps to PAYMENT.MAIJOLA.
     */
    public static final String METHOD_ACCEPT_GIRO = "OLA";
    public static final String METHOD_MAIJPA = "MAIJOLA";
    public static final String METHOD_AUTOMATISCHE_INKASSO = "AI";
    public static final String METHOD_DIGITALE_NOTA = "DN";

    public enum PAYMENT { OLA, AI, DN, MAIJOLA};

    private String iban = null;
    private String ibanOut = null;
    private String paymentMethod = null;
    private String billingDate = null;

    /**
     * Starts as an empty string rather than null, unlike the other strings, so getOlaPaymentDay
     * returns "" until set.
     */
    private String olaPaymentDay = "";

    /**
     * Null until setPaymentMethod receives a known code or setPayment is called directly.
     */
    private PAYMENT payment;

    public PaymentDetailsModel() {

    }


    public PAYMENT getPayment() {
        return payment;
    }

    public void setPayment(PAYMENT payment) {
        this.payment = payment;
    }


    public String getOlaPaymentDay() {
        return olaPaymentDay;
    }

    public void setOlaPaymentDay(String olaPaymentDay) {
        this.olaPaymentDay = olaPaymentDay;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getIbanOut() {
        return ibanOut;
    }

    public void setIbanOut(String ibanOut) {
        this.ibanOut = ibanOut;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;

        // The raw code is stored before this switch, so it is kept even when it matches no case;
        // an unrecognised code leaves payment at its previous value, and a null code makes the
        // String switch throw NullPointerException.
        switch (paymentMethod) {
            case METHOD_ACCEPT_GIRO :
                setPayment(PAYMENT.OLA);
                break;
            case METHOD_AUTOMATISCHE_INKASSO :
                setPayment(PAYMENT.AI);
                break;
            case METHOD_DIGITALE_NOTA :
                setPayment(PAYMENT.DN);
                break;
            case METHOD_MAIJPA :
                setPayment(PAYMENT.MAIJOLA);
                break;
        }


    }

    public boolean isBillingDate14() {
        Log.d("CrashlyticsCore", "isBillingDate14 billingDate = " + billingDate);

        // Matches either the "<14" form or the "14 d" form; for example "14 dagen" contains "14 d"
        // and returns true.
        return (billingDate.contains("<14") || billingDate.contains("14 d"));
    }

    public boolean isBillingDate30() {
        return (billingDate.contains("<30") || billingDate.contains("30 d"));
    }

    public String getVisualBillingMonthOfDay(Context context) {
        // Appends the day_of_month string resource to the day number, e.g. a billing day of 14
        // gives "14" followed by that resource text.
        return (getBillingDay() + context.getString(R.string.day_of_month));
    }

    public int getBillingDay() {

        // Any text containing " dag" is treated as having no day number and yields day 1 without
        // parsing.
        if (billingDate.indexOf(" dag") >= 0){

            return 1;
        }

        try {
            // Integer.parseInt(); crashes if the String is not numerical aka 14<> day facturatie
            int offset = billingDate.indexOf('e');
            // Only the text before the first 'e' is parsed, e.g. "14e" gives the substring "14"
            // and returns 14; without an 'e', e.g. "28", the whole string is parsed.
            if (offset >= 0) {
                return Integer.parseInt(billingDate.substring(0, offset));
            } else {
                return Integer.parseInt(billingDate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);

            // Unparseable text, e.g. "14 " with a trailing space, is logged and falls back to day
            // 1, the same value as the " dag" case.
            return 1;
        }
    }
    /**
     * A MAIJOLA payment or an unset payment makes all three of these checks return false.
     */
    public boolean isAcceptGiro(){
        return (getPayment() == PAYMENT.OLA);
    }
    public boolean isDigitalNota(){
        return (getPayment() == PAYMENT.DN);
    }
    public boolean isAI(){
        return (getPayment() == PAYMENT.AI);
    }

}
