package com.eltetix.ivattenfall.view;

/**
 * Called by a DialogToolkit dialog with the button (DialogInterface.BUTTON_*) the user pressed.
 */
public interface DialogToolkitAcceptCancelCallback {
    void acceptDialogPressed(int button);

    void cancelDialogPressed(int button);
}
