/*
 * Converts dates between the server's "/Date(millis+offset)/" text, pattern-formatted strings,
 * Calendar, Date and Joda DateTime values, and supplies Dutch month names. The server parsers
 * choose the output time zone from the offset suffix, and the client-to-server path chooses the
 * suffix from daylight time on the device. setValidationImages also walks back over recent days,
 * asks MeterController whether readings exist, and sets meter arrow images in a given view. Parse
 * failures are printed, logged through TrackingHelper, and end as null, the unchanged input or an
 * empty string, depending on the method.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterTypeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateHelper 
{
  private static final String TAG = "DateHelper";

  /**
   * 2*7*24*60*60*1000 is evaluated in int arithmetic before widening to long; the result,
   * 1,209,600,000, stays below Integer.MAX_VALUE.
   */
  public static final long TWO_WEEKS_IN_MILLIS = 2 * 7 * 24 * 60 * 60 * 1000;

  //region - Dutch Stuff
  public static String getShortDutchMonthName(int month)
  {
    String name = "";

    // Indexed by a zero-based month, so 0 gives "JAN" and 11 gives "DEC"; callers with Joda's
    // 1-based months subtract 1 first.
    String[] monthNames = {"JAN", "FEB", "MRT", "APR", "MEI", "JUN", "JUL", "AUG", "SEP", "OKT", "NOV", "DEC"};

    // Months above 11 return "???" instead of a name.
    if (month > 11) {
      return "???";
    }
    name = monthNames[month];

    return name;
  }

  public static String getDutchMonthName(int month)
  {
    String name = "";

    String[] monthNames = {"JANUARI", "FEBRUARI", "MAART", "APRIL", "MEI", "JUNI", "JULI", "AUGUSTUS", "SEPTEMBER", "OKTOBER",
            "NOVEMBER", "DECEMBER"};

    // Unlike the short variant, months above 11 return an empty string here.
    if (month > 11) {
      return "";
    }
    name = monthNames[month];

    return name;
  }
  //endregion


  //region - Date Parsers
  /**
   * Parses a server /Date( .... format to a normal date format
   *
   * @param dateString String in server format /Date(1285455600000+0200)/
   * @return String in desired date format
   */
  public static String parseServerDateToClientDate(String dateString, String clientFormat)
  {
    // Null, empty and the literal text "null" are returned as given, so callers can get null back.
    if (dateString == null || dateString.equals("") || dateString.equals("null"))
    {
      return dateString; // Empty date, so return it unchanged.
    }

    // Remove the leading '/Date('
    dateString = dateString.replace("/Date(", "");
    // Only a "+" offset is split off; any trailing text after the millis digits is dropped before
    // parsing.
    String dateArray[] = dateString.split("\\+");

      // The client pattern is used for output here, formatted with a Dutch locale.
      SimpleDateFormat serverDateFormat = new SimpleDateFormat(clientFormat, new Locale("nl", "NL"));

      // With no "+" offset the millis are shown in GMT, "0100" gives GMT+01 and "0200" gives
      // GMT+02; any other offset leaves the formatter on the device's default zone.
      if(dateArray.length == 1){
          serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      }else{
          if(dateArray[1].contains("0100")){
              serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+01"));
          }
          else if(dateArray[1].contains("0200")){
              serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+02"));
          }
      }

      // Trace for "/Date(1285455600000+0200)/": after the prefix is removed, the split gives
      // "1285455600000" and "0200)/", so the millis are formatted in GMT+02. For
      // "/Date(1285455600000-0500)/" nothing splits, the regex strips "-0500)/", and GMT is used.
      return serverDateFormat.format(new Date(Long.parseLong(dateArray[0].replaceAll("(?<=\\d)\\D.*$", ""))));
  }

    /**
     * Unlike the string parser, empty or "null" input returns null here rather than the input.
     */
    public static Calendar parseServerDateToCalendar(String dateString, String clientFormat)
    {
        Calendar convertedCal = Calendar.getInstance();

        if (dateString == null || dateString.equals("") || dateString.equals("null"))
        {
            return null; // Empty date, so return null.
        }

        // Remove the leading '/Date('
        String dateArray [] = dateString.replace("/Date(", "")
                .split("\\+");

        dateString = dateString.replace("/Date(", "");
        String dateString2[] = dateString.split("\\+");

        // Strips anything after the millis digits, such as ")/", leaving plain epoch millis for
        // Long.parseLong.
        String gmt = dateString2[0].replaceAll("(?<=\\d)\\D.*$", "");

        SimpleDateFormat serverDateFormat = new SimpleDateFormat(clientFormat, new Locale("nl", "NL"));

        if(dateArray.length == 1){
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }else{
            if(dateArray[1].contains("0100")){
                serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+01"));
            }
            else if(dateArray[1].contains("0200")){
                serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+02"));
            }
        }

        // The instant comes only from the millis, and the calendar keeps the default zone that
        // Calendar.getInstance() gave it.
        convertedCal.setTime(new Date(Long.parseLong(gmt)));

        return convertedCal;
    }

  /**
   * Parses a client date format to server date format
   *
   * @param date Date in client date format
   * @return Date in server date format
   */
  public static String parseClientDateToServerDate(String date, String clientFormat)
  {
    // The text is read with the device's default time zone, since no zone is set on this
    // formatter.
    SimpleDateFormat clientDateFormat = new SimpleDateFormat(clientFormat, new Locale("nl", "NL"));

    try {
      Date parsedDate = clientDateFormat.parse(date);



      // Whether the device's default zone is in daylight time at the parsed instant decides the
      // suffix. A summer date on a device with daylight saving gets "+0200", and otherwise "+0100"
      // is written.
      boolean DST =  TimeZone.getDefault().inDaylightTime(parsedDate);

      if(DST){
            return "/Date(" + parsedDate.getTime() + "+0200)/";
      }else{
          return "/Date(" + parsedDate.getTime() + "+0100)/";
      }
    }
    catch (ParseException ex)
    {
      ex.printStackTrace();
      TrackingHelper.logException(ex);
      // Callers get null when the input does not match the client pattern.
      return null;
    }
  }

  public static String parseFromFormatToFormat(String fromFormat, String toFormat, String date)
  {
    SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromFormat, new Locale("nl", "NL"));


    // Starts as the input, so a parse failure hands the original string back unchanged.
    String ret = date;

    try
    {
      // Parsing and formatting both use a Dutch locale, so month names in either pattern must be
      // Dutch.
      Date parsedDate = fromDateFormat.parse(date);
      SimpleDateFormat toSDF = new SimpleDateFormat(toFormat, new Locale("nl", "NL"));
      ret = toSDF.format(parsedDate);
    }
    catch (ParseException ex)
    {
      ex.printStackTrace();
      TrackingHelper.logException(ex);
    }

    return ret;
  }

  public static String parseFromDateObjectToFormat(Date date, String toFormat)
  {
    SimpleDateFormat formatter = new SimpleDateFormat(toFormat, new Locale("nl", "NL"));

    String dateStr = formatter.format(date);

    return dateStr;
  }

  public static String getDate()
  {
    // Uses the device locale, unlike the Dutch-locale formatters above, and reads the current
    // time.
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    return sdf.format(new Date());
  }

  public static String getDateWithTime()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());

    return sdf.format(new Date());
  }

  /**
   * Walks back up to 14 days from the given date and updates the meter arrows for each advisable meter type.
   *
   * @param inputDate          start date in dd-MM-yyyy format
   * @param isMeterReadingFlow when true, the start date itself is always accepted
   * @return the first date that has readings (or the start date in the meter reading flow), otherwise an empty string
   */
  public static String setValidationImages(String inputDate, boolean isMeterReadingFlow, View view, Context context)
  {
    try
    {
      // Dates are read and written as dd-MM-yyyy in the device locale and default zone.
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

      /**
       * Dit kijkt naar de datum. Ophalen voor de afgelopen 14 dagen of net 14 geleden
       */
      for (int dayIndex = 0; dayIndex <= 14; dayIndex++)
      {
        boolean isDateValid = false;

        // The start date is parsed again on each pass. A parse failure on the first pass ends the
        // search, and the method returns an empty string.
        Date inputDateAsDate = sdf.parse(inputDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(inputDateAsDate);
        // dayIndex 0 is the start date itself and 14 is two weeks earlier, so 15 dates are tried.
        cal.add(Calendar.DATE, -dayIndex);

        String date = sdf.format(cal.getTime());

        // Each advisable type sets its arrow to a tick or a grey arrow for the date being tried.
        // When no date qualifies, the images left showing are those for the earliest date checked.
        for (MeterTypeModel type : MeterController.getInstance().getAdvisableMeterTypes())
        {
          if (type.getType().equals("E"))
          {
            /**
             * Dit kijkt naar de meterstanden.
             */
            ImageView arrow = view.findViewById(R.id.electricity_arrow);

            boolean hasMeterReading = MeterController.getInstance().hasMeterReading(date, "E");

            if (hasMeterReading)
            {
              isDateValid = true;
              arrow.setImageResource(R.drawable.green_tick);
            }

            else
            {
              isDateValid = false;

              arrow.setImageResource(R.drawable.grey_arrow);
            }
          }
          else if (type.getType().equals("G"))
          {
            ImageView arrow = view.findViewById(R.id.gas_arrow);

            boolean hasMeterReading = MeterController.getInstance().hasMeterReading(date, "G");

            isDateValid = isDateValid || hasMeterReading;

            if (hasMeterReading)
            {
              arrow.setImageResource(R.drawable.green_tick);
            }
            else
            {
              arrow.setImageResource(R.drawable.grey_arrow);
            }
          }

          else if (type.getType().equals("H"))
          {
            ImageView arrow = view.findViewById(R.id.gas_arrow);
            boolean hasMeterReading = MeterController.getInstance().hasMeterReading(date, "H");

            isDateValid = isDateValid || hasMeterReading;

            if (hasMeterReading)
            {
              arrow.setImageResource(R.drawable.green_tick);
            }
            else
            {
              arrow.setImageResource(R.drawable.grey_arrow);
            }
          }

          else if (type.getType().equals("T"))
          {
            ImageView arrow = view.findViewById(R.id.gas_arrow);
            boolean hasMeterReading = MeterController.getInstance().hasMeterReading(date, "T");

            isDateValid = isDateValid || hasMeterReading;

            if (hasMeterReading)
            {
              arrow.setImageResource(R.drawable.green_tick);
            }
            else
            {
              arrow.setImageResource(R.drawable.grey_arrow);
            }
          }

        }
        // In the meter reading flow, the start date is returned after its first pass even without
        // readings, once its arrows have been set.
        if (isDateValid || (dayIndex == 0 && isMeterReadingFlow))
        {
          return date;
        }
      }
    }
    catch (ParseException ex)
    {
      ex.printStackTrace();
      TrackingHelper.logException(ex);
    }

    return "";
  }

  /**
   * Drops only one leading zero: "05" becomes "5" and "005" becomes "05", while an empty string
   * comes back unchanged.
   */
  public static String removeZeroInFront(String inputString)
  {
    if (inputString.startsWith("0"))
    {
      return inputString.substring(1);
    }
    return inputString;
  }

  /**
   * Builds yyyyMMdd with a zero-padded month and day. Calendar months are zero-based, hence the
   * +1, so month index 2 and day 7 produce the year followed by "0307".
   */
  public static String convertToString(Calendar cal)
  {
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DATE);

    String monthResult = "";
    monthResult = Integer.toString(month);
    if (month < 10)
    {
      monthResult = "0" + month;
    }

    String dayResult = "";
    dayResult = Integer.toString(day);
    if (day < 10)
    {
      dayResult = "0" + day;
    }

    return year + monthResult + dayResult;
  }

  /**
   * Same yyyyMMdd output for a Joda DateTime, whose months are already 1-based, with padding
   * decided by string length.
   */
  public static String convertToString(DateTime cal)
  {
    int year = cal.getYear();
    int month = cal.getMonthOfYear();
    int day = cal.getDayOfMonth();

    String monthResult = "";
    monthResult = Integer.toString(month);
    if (monthResult.length() == 1)
    {
      monthResult = "0" + monthResult;
    }

    String dayResult = "";
    dayResult = Integer.toString(day);
    if (dayResult.length() == 1)
    {
      dayResult = "0" + dayResult;
    }

    return year + monthResult + dayResult;
  }

  /**
   * Produces the day, short Dutch month and year, each followed by a space, then lowercases the
   * whole. Day 5 of month 3 gives "5 mrt " plus the year and a trailing space.
   */
  public static String getMonthNumberAndYear(DateTime calendar)
  {
    String date = "";

    date += Integer.toString(calendar.getDayOfMonth()) + " ";

    date += getShortDutchMonthName(calendar.getMonthOfYear() - 1) + " ";

    date += Integer.toString(calendar.getYear()) + " ";

    return date.toLowerCase();
  }

  /**
   * The pattern has no zone, so Joda reads the fields in the default zone. The same instant is
   * then re-expressed in UTC, and text that does not match throws IllegalArgumentException.
   */
  public static DateTime convertToDateTime(String date)
  {
    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    return formatter.parseDateTime(date).toDateTime(DateTimeZone.UTC);
  }

  /**
   * Like convertToDateTime, but the result keeps the default zone in which the fields were read.
   */
  public static DateTime convertToDateTimeRaw(String date)
  {
    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    return formatter.parseDateTime(date);
  }

  /**
   * The Z token requires an offset such as "+0200" at the end. The parsed instant is then
   * expressed in UTC.
   */
  public static DateTime convertToDateTimeZ(String date)
  {
    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    DateTime dateTime = formatter.parseDateTime(date).toDateTime(DateTimeZone.UTC);

    return dateTime;
  }

  //endregion
}
