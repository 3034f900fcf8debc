/*
 * Turns a notification message into display text by matching the message's name against the fixed
 * names below and loading the matching string resource through the given Context. The class holds
 * no state: getText is static, and the constants serve both as the names it recognizes and as its
 * switch labels. Where a template needs values, they are read from the message and filled in with
 * String.format. Names that match no case are rejected with an exception, not given a fallback
 * text.
 */
package com.eltetix.ivattenfall.model;

import android.content.Context;

import com.eltetix.ivattenfall.R;

public class Messages {
  /**
   * Every value here must stay a distinct compile-time constant because each is a case label in
   * getText. Two equal values would fail to compile as duplicate labels. Changing a value changes
   * which incoming names match; the displayed text does not change.
   */
  public static final String HAS_WEEK_MANDATE = "ISS_APP_NOTI_MANDAAT_METERSTANDEN_WEEK";
  public static final String NO_MANDATE = "ISS_APP_NOTI_MANDAAT_METERSTANDEN_GEEN";
  public static final String NEW_ADVICE = "ISS_APP_NOTI_NEWADVICE";
  public static final String INVOICE = "ISS_APP_NOTI_InvoicePastDueDate";
  public static final String NEW_INVOICE = "ISS_APP_NOTI_NewInvoice";
  public static final String ADVICE_MANUAL = "ISS_APP_NOTI_BBPAdviceManual";
  public static final String ADVICE_AUTOMATIC = "ISS_APP_NOTI_BBPAdviceAutomatic";
  /**
   * The bank account, amount, contact person, payment, address, move, media type, user login and
   * payment details families mostly come in OTHER, COMPLETED and FAILED variants. getText decides
   * per variant whether any message fields are filled in.
   */
  public static final String CHANGE_BANK_ACCOUNT_NR_OTHER = "ISS_APP_NOTI_ChangeBankAccountNumber_OTHER";
  public static final String CHANGE_BANK_ACCOUNT_NR_COMPLETED = "ISS_APP_NOTI_ChangeBankAccountNumber_COMPLETED";
  public static final String CHANGE_BANK_ACCOUNT_NR_FAILED = "ISS_APP_NOTI_ChangeBankAccountNumber_FAILED";
  public static final String CHANGE_BBP_AMOUNT_OTHER = "ISS_APP_NOTI_ChangeBBPAmount_OTHER";
  public static final String CHANGE_BBP_AMOUNT_COMPLETED = "ISS_APP_NOTI_ChangeBBPAmount_COMPLETED";
  public static final String CHANGE_BBP_AMOUNT_FAILED = "ISS_APP_NOTI_ChangeBBPAmount_FAILED";
  public static final String CHANGE_CONTACT_PERSON_OTHER = "ISS_APP_NOTI_ChangeContactPerson_OTHER";
  public static final String CHANGE_CONTACT_PERSON_COMPLETED = "ISS_APP_NOTI_ChangeContactPerson_COMPLETED";
  public static final String CHANGE_CONTACTPERSON_FAILED = "ISS_APP_NOTI_ChangeContactPerson_FAILED";
  public static final String CHANGE_PAYMENT_OTHER = "ISS_APP_NOTI_ChangePaymentMethod_OTHER";
  public static final String CHANGE_PAYMENT_COMPLETED = "ISS_APP_NOTI_ChangePaymentMethod_COMPLETED";
  public static final String CHANGE_PAYMENT_FAILED = "ISS_APP_NOTI_ChangePaymentMethod_FAILED";
  public static final String CHANGE_ADDRESS_OTHER = "ISS_APP_NOTI_ChangeCorrespondenceAddress_OTHER";
  public static final String CHANGE_ADDRESS_COMPLETED = "ISS_APP_NOTI_ChangeCorrespondenceAddress_COMPLETED";
  public static final String CHANGE_ADRESS_FAILED = "ISS_APP_NOTI_ChangeCorrespondenceAddress_FAILED";
  public static final String MOVE_OTHER = "ISS_APP_NOTI_Move_OTHER";
  public static final String MOVE_COMPLETED = "ISS_APP_NOTI_Move_COMPLETED";
  public static final String MOVE_FAILED = "ISS_APP_NOTI_Move_FAILED";
  public static final String MOVE_EXISTING_CUSTOMER_OTHER = "ISS_APP_NOTI_MoveInExistingCustomer_OTHER";
  public static final String MOVE_EXISTING_CUSTOMER_COMPLETED = "ISS_APP_NOTI_MoveInExistingCustomer_COMPLETED";
  public static final String MOVE_EXISTING_CUSTOMER_FAILED = "ISS_APP_NOTI_MoveInExistingCustomer_FAILED";
  /**
   * New-customer move-ins have only OTHER and COMPLETED names, so a FAILED name for that family
   * would reach the default branch and throw.
   */
  public static final String MOVE_NEW_CUSTOMER_OTHER = "ISS_APP_NOTI_MoveInNewCustomer_OTHER";
  public static final String MOVE_NEW_CUSTOMER_COMPLETED = "ISS_APP_NOTI_MoveInNewCustomer_COMPLETED";
  public static final String MOVE_OUT_OTHER = "ISS_APP_NOTI_MoveOut_OTHER";
  public static final String MOVE_OUT_COMPLETED = "ISS_APP_NOTI_MoveOut_COMPLETED";
  public static final String MOVE_OUT_FAILED = "ISS_APP_NOTI_MoveOut_FAILED";
  public static final String CHANGE_MEDIATYPE_OTHER = "ISS_APP_NOTI_ChangeMediaType_OTHER";
  public static final String CHANGE_MEDIATYPE_COMPLETED = "ISS_APP_NOTI_ChangeMediaType_COMPLETED";
  public static final String CHANGE_MEDIATYPE_FAILED = "ISS_APP_NOTI_ChangeMediaType_FAILED";
  public static final String CHANGE_USERLOGIN_OTHER = "ISS_APP_NOTI_ChangeUserLogin_OTHER";
  public static final String CHANGE_USERLOGIN_COMPLETED = "ISS_APP_NOTI_ChangeUserLogin_COMPLETED";
  public static final String CHANGE_USERLOGIN_FAILED = "ISS_APP_NOTI_ChangeUserLogin_FAILED";
  /**
   * Password changes have only a COMPLETED name, and its text takes no values from the message.
   */
  public static final String CHANGE_PASSWORD_COMPLETED = "ISS_APP_NOTI_ChangePassword_COMPLETED";
  public static final String CHANGE_PAYMENTDETAILS_FAILED = "ISS_APP_NOTI_ChangePaymentDetails_FAILED";
  public static final String CHANGE_PAYMENTDETAILS_COMPLETED = "ISS_APP_NOTI_ChangePaymentDetails_COMPLETED";
  public static final String CHANGE_PAYMENTDETAILS_OTHER = "ISS_APP_NOTI_ChangePaymentDetails_OTHER";
  public static final String MANDATE_AGREE = "ISS_APP_NOTI_ChangeSmartMeterMandate_Agree_COMPLETED";
  public static final String MANDATE_DISAGREE = "ISS_APP_NOTI_ChangeSmartMeterMandate_NotAgree_COMPLETED";

  /**
   * Matching uses String.equals, so it is exact and case-sensitive: "ISS_APP_NOTI_newinvoice" does
   * not match NEW_INVOICE. String.format uses the default locale and fills placeholders in
   * argument order, so each template must expect the old value before the new one. A template with
   * more placeholders than arguments throws MissingFormatArgumentException, while extra arguments
   * are ignored.
   */
  public static String getText(Context context, MessageModel message) {
    // A switch on a null String throws NullPointerException before any case is tried, so the
    // message must carry a name.
    switch (message.getName()) {
      case CHANGE_BANK_ACCOUNT_NR_OTHER:
        // The old account number is passed first and the new one second, matching the order the
        // template's placeholders consume them.
        return String.format(context
            .getString(R.string.notification_change_bank_account), message.getOldBankAccountNumber(),
            message.getNewBankAccountNumber());
      case CHANGE_BANK_ACCOUNT_NR_COMPLETED:
        return String.format(
            context.getString(R.string.notification_change_bank_account_completed),
            message.getOldBankAccountNumber(), message.getNewBankAccountNumber());
      case CHANGE_BANK_ACCOUNT_NR_FAILED:
        // The failure text is returned as stored in the resources, with no message fields read or
        // substituted.
        return context.getString(R.string.notification_change_bank_account_failed);
      case CHANGE_BBP_AMOUNT_OTHER:
        // Each period in the amounts is turned into a comma before formatting, so an old amount of
        // "12.50" is shown as "12,50". If either getter returns null, calling replace on it throws
        // NullPointerException.
        return String.format(context.getString(R.string.notification_change_bbp_amount_other),
            message.getOldAmount().replace(".", ","), message.getNewAmount().replace(".", ","));
      case CHANGE_BBP_AMOUNT_COMPLETED:
        // This uses the same conversion as the OTHER variant, with no rounding or padding: "45.00"
        // and "52.5" become "45,00" and "52,5".
        return String
            .format(context.getString(R.string.notification_change_bbp_amount_complete),
                message.getOldAmount().replace(".", ","), message.getNewAmount().replace(".", ","));
      case CHANGE_BBP_AMOUNT_FAILED:
        return context.getString(R.string.notification_change_bbp_amount_failed);
      case CHANGE_CONTACT_PERSON_OTHER:
        return context.getString(R.string.notification_change_contact_person_other);
      case CHANGE_CONTACT_PERSON_COMPLETED:
        return context.getString(R.string.notification_change_contact_person_completed);
      case CHANGE_CONTACTPERSON_FAILED:
        return context.getString(R.string.notification_change_contact_person_failed);
      case CHANGE_PAYMENT_OTHER:
        return context.getString(R.string.notification_change_payment_method_other);
      case CHANGE_PAYMENT_COMPLETED:
        return context.getString(R.string.notification_change_payment_method_complete);
      case CHANGE_PAYMENT_FAILED:
        return context.getString(R.string.notification_change_payment_method_failed);
      case CHANGE_ADDRESS_OTHER:
        // For correspondence address changes, the old address is passed first and the new address
        // second.
        return String.format(context.getString(R.string.notification_change_correspondence_address_other), message.getOldAddress(),
            message.getNewAddress());
      case CHANGE_ADDRESS_COMPLETED:
        return String.format(context.getString(R.string.notification_change_correspondence_address_complete), message.getOldAddress(),
            message.getNewAddress());
      case CHANGE_ADRESS_FAILED:
        return context.getString(R.string.notification_change_correspondence_address_failed);
      case MOVE_EXISTING_CUSTOMER_OTHER:
        // Move-ins for existing customers pass only the new address, since their templates take a
        // single value.
        return String.format(
            context.getString(R.string.notification_move_in_existing_customer_other),
            message.getNewAddress());
      case MOVE_EXISTING_CUSTOMER_COMPLETED:
        return String.format(
            context.getString(R.string.notification_move_in_existing_customer_complete),
            message.getNewAddress());
      case MOVE_EXISTING_CUSTOMER_FAILED:
        // Unlike the other FAILED cases, this one still formats its template, passing the new
        // address.
        return String.format(
            context.getString(R.string.notification_move_in_existing_customer_failed),
            message.getNewAddress());
      case MOVE_NEW_CUSTOMER_OTHER:
        return String.format(context.getString(R.string.notification_move_in_new_customer_other),
            message.getNewAddress());
      case MOVE_NEW_CUSTOMER_COMPLETED:
        return String.format(context.getString(R.string.notification_move_in_new_customer_completed),
            message.getNewAddress());
      case MOVE_OUT_OTHER:
        // Move-outs pass only the old address, the one being left.
        return String.format(context.getString(R.string.notification_move_out_other),
            message.getOldAddress());
      case MOVE_OUT_COMPLETED:
        return String.format(context.getString(R.string.notification_move_out_completed),
            message.getOldAddress());
      case MOVE_OUT_FAILED:
        return context.getString(R.string.notification_move_out_failed);
      case MOVE_OTHER:
        // A general move passes both addresses, old first, matching the two-value template.
        return String.format(context.getString(R.string.notification_move_other),
            message.getOldAddress(), message.getNewAddress());
      case MOVE_COMPLETED:
        return String.format(context.getString(R.string.notification_move_complete),
            message.getOldAddress(), message.getNewAddress());
      case MOVE_FAILED:
        return context.getString(R.string.notification_move_failed);
      case CHANGE_USERLOGIN_OTHER:
        // The old user name comes before the new one, the same order as the other old/new pairs.
        return String.format(context.getString(R.string.notification_change_user_login_other), message.getOldUserName(), message.getNewUserName());
      case CHANGE_USERLOGIN_COMPLETED:
        return String.format(context.getString(R.string.notification_change_user_login_completed), message.getOldUserName(), message.getNewUserName());
      case CHANGE_USERLOGIN_FAILED:
        return context.getString(R.string.notification_change_user_login_failed);
      case CHANGE_MEDIATYPE_OTHER:
        // Only the new media type is passed; the old one is not read.
        return String.format(context.getString(R.string.notification_change_media_type_other), message.getNewMediaType());
      case CHANGE_MEDIATYPE_COMPLETED:
        return String.format(context.getString(R.string.notification_change_media_type_completed), message.getNewMediaType());
      case CHANGE_MEDIATYPE_FAILED:
        return context.getString(R.string.notification_change_media_type_failed);
      case CHANGE_PASSWORD_COMPLETED:
        return context.getString(R.string.notification_change_password_completed);
      case CHANGE_PAYMENTDETAILS_COMPLETED:
        return context.getString(R.string.notification_change_payment_details_completed);
      case CHANGE_PAYMENTDETAILS_OTHER:
        return context.getString(R.string.notification_change_payment_details_other);
      case CHANGE_PAYMENTDETAILS_FAILED:
        return context.getString(R.string.notification_change_payment_details_failed);
      // These two labels fall through to one return, so both names produce the same text.
      case NO_MANDATE:
      case HAS_WEEK_MANDATE:
        return context.getString(R.string.notification_enable_mandate);
      // The two mandate results map to separate texts: disagreement to the disable text and
      // agreement to the confirmation text.
      case MANDATE_DISAGREE:
        return context.getString(R.string.notification_disable_mandate);
      case MANDATE_AGREE:
        return context.getString(R.string.notification_mandate_confirmation);
      // The invoice and advice names return fixed texts and read no fields from the message, so
      // only the name matters for them.
      case INVOICE:
        return context.getString(R.string.notification_invoice_past_due_date);
      case NEW_INVOICE:
        return context.getString(R.string.notification_new_invoice);
      case ADVICE_MANUAL:
        return context.getString(R.string.notification_bbp_advice_manual);
      case ADVICE_AUTOMATIC:
        return context.getString(R.string.notification_bbp_advice_automatic);
      case NEW_ADVICE:
        return context.getString(R.string.notification_automatic_advice);
      // Any name not listed above ends up here, so callers that may receive other names must
      // filter them first or catch IllegalArgumentException.
      default:
        throw new IllegalArgumentException("Non existing message.");
    }
  }
}
