/*
 * Receives a picked date as separate year, month and day integers.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface DatePickerCallback {
    void onDateSet(int year, int month, int day);
}
