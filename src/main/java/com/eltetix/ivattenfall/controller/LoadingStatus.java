/*
 * Loading states that InvoiceController records for its invoice request.
 */
package com.eltetix.ivattenfall.controller;

public enum LoadingStatus {
    INITIALIZING,
    IS_LOADING,
    FAILED,
    SUCCESS
}
