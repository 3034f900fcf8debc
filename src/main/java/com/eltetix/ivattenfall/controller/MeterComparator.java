/*
 * Orders meter readings by their date strings, parsed as day-month-year, so the oldest comes
 * first. A date that fails to parse is logged, and its reading is sorted after every reading with
 * a valid date.
 */
package com.eltetix.ivattenfall.controller;

import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class MeterComparator implements Comparator<MeterReadingModel> {

    @Override
    public int compare(MeterReadingModel mr1, MeterReadingModel mr2) {

        // A new formatter is made on each call, so no formatter state is shared between
        // comparisons.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        Date date1 = null, date2 = null;
        try {
            date1 = simpleDateFormat.parse(mr1.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        try {
            date2 = simpleDateFormat.parse(mr2.getDate());

        } catch (ParseException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }

        // A date that fails to parse stays null here; such readings are ordered last.
        if (date1 == null || date2 == null) {
            // If mr1 fails to parse and mr2 parses, the result is 1, so mr1 goes after mr2. If
            // both fail, the result is 0.
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }
        return date1.compareTo(date2);
    }
}
