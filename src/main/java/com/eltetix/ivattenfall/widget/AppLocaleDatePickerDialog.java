package com.eltetix.ivattenfall.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * A DatePickerDialog that shows month and day names in the app's language (nl-NL), whatever the
 * device language is.
 */
public class AppLocaleDatePickerDialog extends DatePickerDialog {

    private static final Locale APP_LOCALE = new Locale("nl", "NL");

    public AppLocaleDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(withAppLocale(context), listener, year, month, dayOfMonth);
        // The picker takes the default locale when it is made; this hands it the app's.
        getDatePicker().dispatchConfigurationChanged(getContext().getResources().getConfiguration());
    }

    /**
     * The given context (and its theme) with resources whose locale is the app's.
     */
    private static Context withAppLocale(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(APP_LOCALE);
        final Resources resources = context.createConfigurationContext(configuration).getResources();
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
