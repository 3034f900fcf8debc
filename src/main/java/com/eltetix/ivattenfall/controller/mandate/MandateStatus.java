package com.eltetix.ivattenfall.controller.mandate;

/**
 * Enumeration holding the different MandateStatus values.
 * These values are meant to indicate the current state of the user's Mandate with relation to interval reading.
 */
public enum MandateStatus {
    /**
     * The first value is decided on the device alone, without any server call.
     */
    CUSTOMER_WITH_NO_SMARTMETER,
    CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT,
    CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK,
    CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_INTERVAL,
    CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE,
    CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE,
    CUSTOMER_WHICH_HAS_SAID_NO_TO_INTERVAL_MANDATE_AND_NO_TO_WEEK;
}
