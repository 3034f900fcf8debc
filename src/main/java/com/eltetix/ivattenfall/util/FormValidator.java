/*
 * Checks login and form input: email and password for login, plus phone, mobile, postcode, house
 * number, age, gender, client number and meter range values. Phone checks strip non-digits first,
 * require ten digits with a fixed prefix and reject listed placeholder numbers. validate joins
 * login error messages with '|' and reports them to TrackingHelper as a funnel error. Each check
 * is a static method with no stored state.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.eltetix.ivattenfall.R;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class FormValidator
{
  private static final String TAG = "FormValidator";

  /**
   * Whole numbers rejected by both the phone and the mobile check, compared after non-digits are
   * stripped.
   */
  private static String[] generalNumberExceptionsComplete = new String[]{"0000000000", "0123456789", "0987654321",
          "0111111111", "0222222222", "0333333333", "0444444444", "0555555555", "0666666666", "0777777777", "0888888888",
          "0999999999"};
  /**
   * Endings rejected for landline numbers only.
   */
  private static String[] phoneNumberExceptionsEnding = new String[]{"0000000", "9876543", "000000", "987654"};
  /**
   * Whole numbers rejected for mobile numbers only.
   */
  private static String[] mobileNumberExceptionsComplete = new String[]{"0600000000", "0698765432"};

  /**
   * Validates the given username and password
   *
   * @param activity Context used for error strings and tracking
   * @param email    username to validate
   * @param password Password to validate
   * @return True when the given values are valid data
   */
  public static boolean validate(Context activity, String email, String password)
  {
    String errorStr = "";

      if (!validateEmail(email))
      {
          errorStr += activity.getString(R.string.adms_error_username);
      }

      if (!validatePassword(password))
      {
          // The password message gets a '|' prefix only when a username message is already
          // present, so two failures give "<username error>|<password error>".
          errorStr += errorStr.equals("")?activity.getString(R.string.adms_error_password):"|" +  activity.getString(R.string.adms_error_password);
      }

    // errorSet is true when no message was collected, which is the valid case returned below.
    boolean errorSet = errorStr.equals("");

        if (!errorStr.equals(""))
            TrackingHelper.trackFunnelError(activity.getString(R.string.adms_state_login), activity.getString(R.string.adms_funnel_login), errorStr);
        Log.d("FormValidator", "65.validate: errorStr" + errorStr);

      return errorSet;
  }

  public static final boolean validateEmail(CharSequence target)
  {
    if (TextUtils.isEmpty(target))
    {
      return false;
    }
    else
    {
      // The whole text must match Android's built-in email pattern, and null or empty input is
      // false.
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  public static boolean validatePassword(String password)
  {
    boolean valid = true;

    // Five or more characters pass, so "1234" fails and "12345" passes; a null password throws.
    if (password.length() <= 4)
    {
      valid = false;
    }

    return valid;
  }

  public static boolean validatePhoneNumber(String phoneNumber)
  {
    boolean valid = true;

    //Take out all the annoying brackets and stuff
    phoneNumber = phoneNumber.replaceAll("[^\\d]", "");

    //If there is no zero at the front, its invalid
    if (!phoneNumber.startsWith("0"))
    {
      return false;
    }

    //If its not TEN Characters long
    if (phoneNumber.length() != 10)
    {
      return false;
    }

    // Example: "(010) 123-4567" becomes "0101234567", which starts with 0, has ten digits and is
    // in neither list, so it passes.
    for (int count = 0; count < generalNumberExceptionsComplete.length; count++)
    {
      if (phoneNumber.equals(generalNumberExceptionsComplete[count]))
      {
        return false;
      }
    }

    // Suffix check: "0201000000" ends with "000000" and is rejected.
    for (int count2 = 0; count2 < phoneNumberExceptionsEnding.length; count2++)
    {
      if (phoneNumber.endsWith(phoneNumberExceptionsEnding[count2]))
      {
        return false;
      }
    }

    return valid;
  }

  public static boolean validateMobileNumber(String mobileNumber)
  {
    boolean valid = true;

    //Take out all the annoying brackets and stuff
    mobileNumber = mobileNumber.replaceAll("[^\\d]", "");

    //If it does not start with 06, its invalid
    if (!mobileNumber.startsWith("06"))
    {
      // Example: "06-12345678" becomes "0612345678" and passes the prefix and length checks.
      return false;
    }

    //If its not TEN Characters long
    if (mobileNumber.length() != 10)
    {
      return false;
    }

    for (int count = 0; count < generalNumberExceptionsComplete.length; count++)
    {
      if (mobileNumber.equals(generalNumberExceptionsComplete[count]))
      {
        return false;
      }
    }

    for (int count2 = 0; count2 < mobileNumberExceptionsComplete.length; count2++)
    {
      if (mobileNumber.equals(mobileNumberExceptionsComplete[count2]))
      {
        return false;
      }
    }

    return valid;
  }

  public static boolean validateBirthdate(int minimalAge, Calendar birthdate)
  {
    boolean isValid = false;

    if (birthdate == null)
    {
      return isValid;
    }

    DateTime birthdateDateTime = new DateTime(birthdate);
    DateTime curr = new DateTime();

    // yearsBetween counts only completed years, so a person one day short of 18 gives 17 and fails
    // a minimal age of 18; a null birthdate is false.
    Years y = Years.yearsBetween(birthdateDateTime, curr);

    if (y.getYears() >= minimalAge)
    {
      isValid = true;
    }

    return isValid;
  }

  public static boolean validateGender(String gender)
  {
    // Exact, case-sensitive match, and a null gender throws.
    return gender.equals("Man") || gender.equals("Vrouw");
  }

  public static boolean validatePostcode(String postcode)
  {
    if (postcode == null)
    {
      return false;
    }

    // Only spaces are removed, so "1234 ab" becomes "1234ab" and matches while "1234-AB" does not.
    postcode = postcode.replace(" ", "");

    return postcode.matches("[\\d][\\d][\\d][\\d][a-zA-Z][a-zA-Z]");
  }

  public static boolean validateHouseNumber(String housenumber)
  {
    if (housenumber == null)
    {
      return false;
    }

    // Accepts positive integers without a leading zero: "12" passes, while "012", "0" and "12a"
    // fail.
    return housenumber.matches("^[1-9][0-9]*$");
  }

  public static boolean validatePhoneOrMobile(String inputAC)
  {
    return (FormValidator.validatePhoneNumber(inputAC) || FormValidator.validateMobileNumber(inputAC));
  }

  public static boolean validateClientNumber(String number)
  {
    // Only plain digits are accepted before the length checks.
    if (!number.matches("\\d+")) return false;
    // Ten digits starting with "00", or exactly eight digits, pass. "0012345678" and "12345678"
    // are accepted, "123456789" is not, and an empty string fails the digit check.
    if(number.length() == 10 && number.startsWith("00")) return true;
    if(number.length() == 8) return true;
    return false;
  }

  /**
   * Formats the number with no decimals in the default locale and returns its characters, so 12.6f
   * gives '1','3'.
   */
  public static char[] getCharacters(float number, boolean filterDecimal)
  {
    if (filterDecimal)
    {
      return String.format("%.0f", number).replace(".", ",").toCharArray();
    }

    return String.format("%.0f", number).replace(".", ",").toCharArray();
  }

  /**
   * Returns -1 below min, 1 above max and 0 inside the inclusive range.
   */
  public static int validateMeterReading(double value, double min, double max){
    if(value < min) return -1;
    if(value > max) return 1;
    return 0;
  }

}
