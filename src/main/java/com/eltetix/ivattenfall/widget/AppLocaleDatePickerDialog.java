package com.eltetix.ivattenfall.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * A DatePickerDialog that shows month and day names in the app's language (nl-NL), whatever the
 * device language is.
 */
public class AppLocaleDatePickerDialog extends DatePickerDialog {

    private static final Locale APP_LOCALE = new Locale("nl", "NL");

    public AppLocaleDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(withAppLocale(context), listener, year, month, dayOfMonth);
    }

    /**
     * Wraps the context in the app's theme with the locale replaced.
     */
    private static Context withAppLocale(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(APP_LOCALE);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, context.getApplicationInfo().theme);
        wrapper.applyOverrideConfiguration(configuration);
        return wrapper;
    }
}
