/*
 * Three login outcome codes: no error, a parsing error, or no active contract.
 */
package com.eltetix.ivattenfall.controller;

public enum LoginError {
    NO_ERROR,
    PARSING_ERROR,
    NO_ACTIVE_CONTRACT
}
