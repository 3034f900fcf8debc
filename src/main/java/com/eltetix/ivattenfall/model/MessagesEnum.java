/*
 * Maps between string message identifiers and enum constants for in-app notifications and push
 * messages. Each constant stores its identifier, which getMessageid returns, and the static
 * getMessageType does the reverse by matching the exact string in a switch. For every constant
 * here, passing its getMessageid value to getMessageType returns that same constant, because each
 * identifier appears once as a case with the matching return. The constructor strings and the
 * switch cases are kept separately by hand. A new constant needs both its constructor string and a
 * case, or getMessageType will return null for its identifier.
 */
package com.eltetix.ivattenfall.model;

public enum MessagesEnum {

    /**
     * These first constants use the same ISS_APP_NOTI_ key form as the notification group below,
     * so getMessageType treats the two groups alike.
     */
    MANDATE_AGREE("ISS_APP_NOTI_ChangeSmartMeterMandate_Agree_COMPLETED"),
    NO_MANDATE("ISS_APP_NOTI_MANDAAT_METERSTANDEN_GEEN"),
    HAS_WEEK_MANDATE("ISS_APP_NOTI_MANDAAT_METERSTANDEN_WEEK"),
    MANDATE_DISAGREE("ISS_APP_NOTI_ChangeSmartMeterMandate_NotAgree_COMPLETED"),
    INVOICE("ISS_APP_NOTI_InvoicePastDueDate"),
    NEW_INVOICE("ISS_APP_NOTI_NewInvoice"),
    ADVICE_MANUAL("ISS_APP_NOTI_BBPAdviceManual"),
    ADVICE_AUTOMATIC("ISS_APP_NOTI_BBPAdviceAutomatic"),
    //Notifications
    CHANGE_BANK_ACCOUNT_NR_OTHER("ISS_APP_NOTI_ChangeBankAccountNumber_OTHER"),
    CHANGE_BANK_ACCOUNT_NR_COMPLETED("ISS_APP_NOTI_ChangeBankAccountNumber_COMPLETED"),
    CHANGE_BANK_ACCOUNT_NR_FAILED("ISS_APP_NOTI_ChangeBankAccountNumber_FAILED"),
    CHANGE_BBP_AMOUNT_OTHER("ISS_APP_NOTI_ChangeBBPAmount_OTHER"),
    CHANGE_BBP_AMOUNT_COMPLETED("ISS_APP_NOTI_ChangeBBPAmount_COMPLETED"),
    CHANGE_BBP_AMOUNT_FAILED("ISS_APP_NOTI_ChangeBBPAmount_FAILED"),
    CHANGE_CONTACT_PERSON_OTHER("ISS_APP_NOTI_ChangeContactPerson_OTHER"),
    CHANGE_CONTACT_PERSON_COMPLETED("ISS_APP_NOTI_ChangeContactPerson_COMPLETED"),
    CHANGE_CONTACT_PERSON_FAILED("ISS_APP_NOTI_ChangeContactPerson_FAILED"),
    CHANGE_PAYMENT_OTHER("ISS_APP_NOTI_ChangePaymentMethod_OTHER"),
    CHANGE_PAYMENT_COMPLETED("ISS_APP_NOTI_ChangePaymentMethod_COMPLETED"),
    CHANGE_PAYMENT_FAILED("ISS_APP_NOTI_ChangePaymentMethod_FAILED"),
    CHANGE_ADDRESS_OTHER("ISS_APP_NOTI_ChangeCorrespondenceAddress_OTHER"),
    CHANGE_ADDRESS_COMPLETED("ISS_APP_NOTI_ChangeCorrespondenceAddress_COMPLETED"),
    CHANGE_ADDRESS_FAILED("ISS_APP_NOTI_ChangeCorrespondenceAddress_FAILED"),
    MOVE_EXISTING_CUSTOMER_OTHER("ISS_APP_NOTI_MoveInExistingCustomer_OTHER"),
    MOVE_EXISTING_CUSTOMER_COMPLETED("ISS_APP_NOTI_MoveInExistingCustomer_COMPLETED"),
    MOVE_EXISTING_CUSTOMER_FAILED("ISS_APP_NOTI_MoveInExistingCustomer_FAILED"),
    MOVE_NEW_CUSTOMER_OTHER("ISS_APP_NOTI_MoveInNewCustomer_OTHER"),
    MOVE_NEW_CUSTOMER_COMPLETED("ISS_APP_NOTI_MoveInNewCustomer_COMPLETED"),
    MOVE_OUT_OTHER("ISS_APP_NOTI_MoveOut_OTHER"),
    MOVE_OUT_COMPLETED("ISS_APP_NOTI_MoveOut_COMPLETED"),
    MOVE_OUT_FAILED("ISS_APP_NOTI_MoveOut_FAILED"),
    MOVE_OTHER("ISS_APP_NOTI_Move_OTHER"),
    MOVE_COMPLETED("ISS_APP_NOTI_Move_COMPLETED"),
    MOVE_FAILED("ISS_APP_NOTI_Move_FAILED"),
    CHANGE_USERLOGIN_OTHER("ISS_APP_NOTI_ChangeUserLogin_OTHER"),
    CHANGE_USERLOGIN_COMPLETED("ISS_APP_NOTI_ChangeUserLogin_COMPLETED"),
    CHANGE_USERLOGIN_FAILED("ISS_APP_NOTI_ChangeUserLogin_FAILED"),
    CHANGE_MEDIATYPE_OTHER("ISS_APP_NOTI_ChangeMediaType_OTHER"),
    CHANGE_MEDIATYPE_COMPLETED("ISS_APP_NOTI_ChangeMediaType_COMPLETED"),
    CHANGE_MEDIATYPE_FAILED("ISS_APP_NOTI_ChangeMediaType_FAILED"),
    CHANGE_PASSWORD_COMPLETED("ISS_APP_NOTI_ChangePassword_COMPLETED"),
    CHANGE_PAYMENTDETAILS_COMPLETED("ISS_APP_NOTI_ChangePaymentDetails_COMPLETED"),
    CHANGE_PAYMENTDETAILS_OTHER("ISS_APP_NOTI_ChangePaymentDetails_OTHER"),
    CHANGE_PAYMENTDETAILS_FAILED("ISS_APP_NOTI_ChangePaymentDetails_FAILED"),
    NEW_ADVICE("ISS_APP_NOTI_NEWADVICE"),

    //Push messages
    TYPE_METER_REMINDER("2"),
    /**
     * This push-message group carries short numeric strings instead of ISS_APP_NOTI_ keys.
     * getMessageType compares them as text, so "02" or " 2" does not map to TYPE_METER_REMINDER,
     * only "2" does.
     */
    TYPE_SAVING_GOAL_REMINDER("6"),
    TYPE_YEARLY_BILL("7");



    /**
     * Final and set once by the constructor, so a constant's identifier never changes at runtime.
     */
    private final String messageId;

    MessagesEnum(String messageId){
        this.messageId = messageId;
    }

    /**
     * Returns the identifier exactly as passed to the constructor, which is the form
     * getMessageType expects back.
     */
    public String getMessageid() {
        return messageId;
    }

    /**
     * A switch on a String compares with equals, so matching is exact and case-sensitive. For
     * example, "ISS_APP_NOTI_NewInvoice" gives NEW_INVOICE but "iss_app_noti_newinvoice" gives
     * null. A null argument throws NullPointerException before any case is tested, and any
     * unmatched string returns null, so callers must check the result.
     */
    public static MessagesEnum getMessageType(String value) {
        switch (value) {
            case "ISS_APP_NOTI_ChangeSmartMeterMandate_Agree_COMPLETED":
                return MessagesEnum.MANDATE_AGREE;
            case "ISS_APP_NOTI_MANDAAT_METERSTANDEN_GEEN":
                return MessagesEnum.NO_MANDATE;
            case "ISS_APP_NOTI_MANDAAT_METERSTANDEN_WEEK":
                return MessagesEnum.HAS_WEEK_MANDATE;
            case "ISS_APP_NOTI_ChangeSmartMeterMandate_NotAgree_COMPLETED":
                return MessagesEnum.MANDATE_DISAGREE;
            case "ISS_APP_NOTI_InvoicePastDueDate":
                return MessagesEnum.INVOICE;
            case "ISS_APP_NOTI_NewInvoice":
                return MessagesEnum.NEW_INVOICE;
            case "ISS_APP_NOTI_BBPAdviceManual":
                return MessagesEnum.ADVICE_MANUAL;
            case "ISS_APP_NOTI_BBPAdviceAutomatic":
                return MessagesEnum.ADVICE_AUTOMATIC;
            case "ISS_APP_NOTI_ChangeBankAccountNumber_OTHER":
                return MessagesEnum.CHANGE_BANK_ACCOUNT_NR_OTHER;
            case "ISS_APP_NOTI_ChangeBankAccountNumber_COMPLETED":
                return MessagesEnum.CHANGE_BANK_ACCOUNT_NR_COMPLETED;
            case "ISS_APP_NOTI_ChangeBankAccountNumber_FAILED":
                return MessagesEnum.CHANGE_BANK_ACCOUNT_NR_FAILED;
            case "ISS_APP_NOTI_ChangeBBPAmount_OTHER":
                return MessagesEnum.CHANGE_BBP_AMOUNT_OTHER;
            case "ISS_APP_NOTI_ChangeBBPAmount_COMPLETED":
                return MessagesEnum.CHANGE_BBP_AMOUNT_COMPLETED;
            case "ISS_APP_NOTI_ChangeBBPAmount_FAILED":
                return MessagesEnum.CHANGE_BBP_AMOUNT_FAILED;
            case "ISS_APP_NOTI_ChangeContactPerson_OTHER":
                return MessagesEnum.CHANGE_CONTACT_PERSON_OTHER;
            case "ISS_APP_NOTI_ChangeContactPerson_COMPLETED":
                return MessagesEnum.CHANGE_CONTACT_PERSON_COMPLETED;
            case "ISS_APP_NOTI_ChangeContactPerson_FAILED":
                return MessagesEnum.CHANGE_CONTACT_PERSON_FAILED;
            case "ISS_APP_NOTI_ChangePaymentMethod_OTHER":
                return MessagesEnum.CHANGE_PAYMENT_OTHER;
            case "ISS_APP_NOTI_ChangePaymentMethod_COMPLETED":
                return MessagesEnum.CHANGE_PAYMENT_COMPLETED;
            case "ISS_APP_NOTI_ChangePaymentMethod_FAILED":
                return MessagesEnum.CHANGE_PAYMENT_FAILED;
            case "ISS_APP_NOTI_ChangeCorrespondenceAddress_OTHER":
                return MessagesEnum.CHANGE_ADDRESS_OTHER;
            case "ISS_APP_NOTI_ChangeCorrespondenceAddress_COMPLETED":
                return MessagesEnum.CHANGE_ADDRESS_COMPLETED;
            case "ISS_APP_NOTI_ChangeCorrespondenceAddress_FAILED":
                return MessagesEnum.CHANGE_ADDRESS_FAILED;
            case "ISS_APP_NOTI_MoveInExistingCustomer_OTHER":
                return MessagesEnum.MOVE_EXISTING_CUSTOMER_OTHER;
            case "ISS_APP_NOTI_MoveInExistingCustomer_COMPLETED":
                return MessagesEnum.MOVE_EXISTING_CUSTOMER_COMPLETED;
            case "ISS_APP_NOTI_MoveInExistingCustomer_FAILED":
                return MessagesEnum.MOVE_EXISTING_CUSTOMER_FAILED;
            case "ISS_APP_NOTI_MoveInNewCustomer_OTHER":
                return MessagesEnum.MOVE_NEW_CUSTOMER_OTHER;
            case "ISS_APP_NOTI_MoveInNewCustomer_COMPLETED":
                return MessagesEnum.MOVE_NEW_CUSTOMER_COMPLETED;
            case "ISS_APP_NOTI_MoveOut_OTHER":
                return MessagesEnum.MOVE_OUT_OTHER;
            case "ISS_APP_NOTI_MoveOut_COMPLETED":
                return MessagesEnum.MOVE_OUT_COMPLETED;
            case "ISS_APP_NOTI_MoveOut_FAILED":
                return MessagesEnum.MOVE_OUT_FAILED;
            case "ISS_APP_NOTI_Move_OTHER":
                return MessagesEnum.MOVE_OTHER;
            case "ISS_APP_NOTI_Move_COMPLETED":
                return MessagesEnum.MOVE_COMPLETED;
            case "ISS_APP_NOTI_Move_FAILED":
                return MessagesEnum.MOVE_FAILED;
            case "ISS_APP_NOTI_ChangeUserLogin_OTHER":
                return MessagesEnum.CHANGE_USERLOGIN_OTHER;
            case "ISS_APP_NOTI_ChangeUserLogin_COMPLETED":
                return MessagesEnum.CHANGE_USERLOGIN_COMPLETED;
            case "ISS_APP_NOTI_ChangeUserLogin_FAILED":
                return MessagesEnum.CHANGE_USERLOGIN_FAILED;
            case "ISS_APP_NOTI_ChangeMediaType_OTHER":
                return MessagesEnum.CHANGE_MEDIATYPE_OTHER;
            case "ISS_APP_NOTI_ChangeMediaType_COMPLETED":
                return MessagesEnum.CHANGE_MEDIATYPE_COMPLETED;
            case "ISS_APP_NOTI_ChangeMediaType_FAILED":
                return MessagesEnum.CHANGE_MEDIATYPE_FAILED;
            case "ISS_APP_NOTI_ChangePassword_COMPLETED":
                return MessagesEnum.CHANGE_PASSWORD_COMPLETED;
            case "ISS_APP_NOTI_ChangePaymentDetails_COMPLETED":
                return MessagesEnum.CHANGE_PAYMENTDETAILS_COMPLETED;
            case "ISS_APP_NOTI_ChangePaymentDetails_OTHER":
                return MessagesEnum.CHANGE_PAYMENTDETAILS_OTHER;
            case "ISS_APP_NOTI_ChangePaymentDetails_FAILED":
                return MessagesEnum.CHANGE_PAYMENTDETAILS_FAILED;
            case "ISS_APP_NOTI_NEWADVICE":
                return MessagesEnum.NEW_ADVICE;
            case "2":
                return MessagesEnum.TYPE_METER_REMINDER;
            case "6":
                return MessagesEnum.TYPE_SAVING_GOAL_REMINDER;
            case "7":
                return MessagesEnum.TYPE_YEARLY_BILL;
            default:
                return null;
        }
    }
}
