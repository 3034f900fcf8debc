package com.eltetix.ivattenfall.view;

/**
 * Called by a DialogToolkit dialog when the user confirms it.
 */
public interface DialogToolkitCallback {
    void onFinished(String parameter);
}
