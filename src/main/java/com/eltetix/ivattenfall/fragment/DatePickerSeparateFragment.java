/*
 * Shows a date picker that starts on today and will not let the user move past today. It forwards
 * the chosen date to a DatePickerCallback at most once. Today is taken from a Calendar in the
 * nl-NL locale. The callback must be set with setDateCallback before the user confirms, or the
 * date is dropped.
 */
package com.eltetix.ivattenfall.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.DatePickerCallback;
import com.eltetix.ivattenfall.widget.AppLocaleDatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerSeparateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerCallback callback;

    public DatePickerSeparateFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance(new Locale("nl", "NL"));
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        // Dates after today are reset to today
        final AppLocaleDatePickerDialog dateDialog = new AppLocaleDatePickerDialog(getActivity(), this, year, month, day) {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                // Each check compares a field only when the higher-order fields are equal. For
                // example, if today is day 10 of the current month and the user scrolls to day 12
                // of that same month, the picker snaps back to today. Day 12 of an earlier month
                // is kept.
                if (y > year) view.updateDate(year, month, day);
                if (m > month && year == y) view.updateDate(year, month, day);
                if (d > day && year == y && m == month) view.updateDate(year, month, day);
            }
        };

        // The dialog itself is passed as the click listener for the OK button, which then labels
        // it with the app's ok string.
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dateDialog);

        return dateDialog;
    }

    public void setDateCallback(DatePickerCallback c){
        callback = c;
    }

    /**
     * Guards against the date being delivered more than once if onDateSet is invoked repeatedly
     * for the same instance. After the first call, later selections in this fragment are ignored.
     */
    boolean fired = false;

    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        if (!fired) {
            fired = true;
            if (callback != null)
                callback.onDateSet(yy, mm, dd);
        }
    }

}
