/*
 * A single usage value with a status and a Joda DateTime. It provides the display texts and time
 * checks used to label and highlight chart entries. Every date method dereferences dateTime, so
 * instances built with the no-argument constructor throw NullPointerException in them. The "this"
 * checks compare against the device clock at call time, so results change as time passes.
 */
package com.eltetix.ivattenfall.model.usage;

import android.util.Log;

import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.util.DateHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UsageModel {
    public static String BENCHMARK = "BenchMark";
    public static String FORECAST = "Fc";
    public static String SMART = "sm";
    public static String YEARBILLING = "yb";
    public static String NOTAVAILABLE = "n/a";

    private static final String TAG = UsageModel.class.getSimpleName();
    /**
     * Separate from value; neither constructor sets it.
     */
    public float amount;
    public float value;
    public String status;
    public DateTime dateTime;

    /**
     * A per-instance formatter giving 24-hour hours and minutes, such as 09:05.
     */
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

    /**
     * Leaves value at 0 and status and dateTime null; used for placeholders.
     */
    public UsageModel() { }

    public UsageModel(float value, String status, DateTime dateTime) {
        this.value = value;
        this.status = status;
        this.dateTime = dateTime;
        // Logs each construction at debug level, including the status and value.
        Log.d(TAG, dateTime +  " UsageModel: "+ status+ ", value:" + value);
    }

    public int getYear() {
        return dateTime.getYear();
    }

    public String getVisualMonth() {
        // Joda months run from 1 to 12, and the index passed is one lower, so March (3) passes 2.
        return DateHelper.getDutchMonthName(dateTime.getMonthOfYear() - 1);
    }

    public String getVisualWeek() {
        // ISO week-of-weekyear, so early January days can show 52 or 53.
        return String.valueOf(dateTime.getWeekOfWeekyear());
    }

    public String getVisualShortMonth() { return DateHelper.getShortDutchMonthName(dateTime.getMonthOfYear() - 1);
    }

    public boolean isThisMonth() {
        DateTime now = new DateTime();
        // Year and month must both match, so the same month in another year is false.
        return dateTime.getYear() == now.getYear() &&
                dateTime.getMonthOfYear() == now.getMonthOfYear();
    }

    public boolean isThisWeek() {
        DateTime now = new DateTime();

        Log.d(TAG, "isThisWeek dateTime.getYear() = " + dateTime.getYear());
        Log.d(TAG, "isThisWeek dateTime.getWeekOfWeekyear() = " + dateTime.getWeekOfWeekyear());
        Log.d(TAG, "isThisWeek now.getYear() = " + now.getYear());
        Log.d(TAG, "isThisWeek now.getWeekOfWeekyear() = " + now.getWeekOfWeekyear());

        // ISO weekyear and week are compared together, so early January days that still belong to
        // week 52 of the previous weekyear count with that week.
        return dateTime.getWeekyear() == now.getWeekyear() &&
                dateTime.getWeekOfWeekyear() == now.getWeekOfWeekyear();
    }

    /**
     * Compares against yesterday's day of year, so the last full day counts as "today". On 1
     * January yesterday's year is the previous year.
     */
    public boolean isToday() {
        DateTime yesterday = new DateTime().minusDays(1);
        return dateTime.getYear() == yesterday.getYear() &&
                dateTime.getDayOfYear() == yesterday.getDayOfYear();
    }

    public boolean isThisHour() {
        DateTime now = new DateTime();
        // Only the hour of day is compared, not the date, so 10:xx on any day matches while the
        // clock reads 10:xx.
        return dateTime.getHourOfDay() == now.getHourOfDay();
    }

    public boolean isThisQuarter() {
        int currentMinute = new DateTime().getMinuteOfHour();
        int dateTimeMinute = dateTime.getMinuteOfHour();

        // True when the entry's minute is in the same hour, at or before now, and at most 15
        // minutes back. With the clock at 10:20, entries at 10:05 and 10:15 match, 10:00 does not,
        // and 10:25 does not because it is later.
        return isThisHour() && currentMinute >= dateTimeMinute && Math.abs(currentMinute - dateTimeMinute) <= 15;
    }

    public String getVisualWeekStartEnd() {
        // Joda's minimum and maximum day of week give Monday and Sunday of the same ISO week,
        // keeping the time of day. A Wednesday yields the Monday two days earlier and the Sunday
        // four days later.
        DateTime weekStart = dateTime.dayOfWeek().withMinimumValue();
        DateTime weekEnd = dateTime.dayOfWeek().withMaximumValue();
        Log.d(TAG, DateHelper.convertToString(dateTime) +" <> "  + weekEnd.getMonthOfYear());
        // Each end gets its own month name, so a week spanning two months shows both.
        return weekStart.getDayOfMonth() + " " + DateHelper.getShortDutchMonthName(weekStart.getMonthOfYear() - 1) + " - " + weekEnd.getDayOfMonth() + " " + DateHelper.getShortDutchMonthName(weekEnd.getMonthOfYear() -1);
    }

    public String getVisualDay() { return String.valueOf(dateTime.getDayOfMonth()); }

    public String getVisualTime() {
        return timeFormatter.print(dateTime);
    }

    public String getVisualHourStartEnd() {
        // The end time wraps past midnight: 23:30 gives "23:30 - 00:30".
        return getVisualTime() + " - " + timeFormatter.print(dateTime.plusHours(1));
    }

    public String getVisualQuarterStartEnd() {
        // 10:45 gives "10:45 - 11:00".
        return getVisualTime() + " - " + timeFormatter.print(dateTime.plusMinutes(15));
    }

    /**
     * This function checks if the item is in the future
     * @param interval Depending on the current interval of the usage model it will compare with different times
     * @return whether the item is in the future
     */
    public boolean isInFuture(Interval interval) {
        // Each case adds a margin before comparing: QUARTER needs more than 15 minutes ahead, HOUR
        // one hour and DAY one day, while WEEK and MONTH count any later instant. Other Interval
        // values fall through to false, and a null interval throws NullPointerException at the
        // switch.
        switch (interval) {
            case QUARTER:   return dateTime.isAfter(new DateTime().plusMinutes(15));
            case HOUR:      return dateTime.isAfter(new DateTime().plusHours(1));
            case DAY:       return dateTime.isAfter(new DateTime().plusDays(1));
            case WEEK:      return dateTime.isAfter(new DateTime());
            case MONTH:     return dateTime.isAfter(new DateTime());
        }
        return false;
    }
}
