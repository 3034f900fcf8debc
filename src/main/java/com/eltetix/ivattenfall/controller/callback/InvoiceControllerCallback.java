/*
 * Signals that invoices finished loading, or failed with a reason.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface InvoiceControllerCallback {
    void onInvoicesLoaded();
    void onInvoicesLoadingError(String reason);

}
