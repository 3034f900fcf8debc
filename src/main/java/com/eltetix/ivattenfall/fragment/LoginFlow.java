/*
 * States of the login flow, with no values or behaviour attached to them.
 */
package com.eltetix.ivattenfall.fragment;

/**
 * Defines the different states the login flow can be in
 */
public enum LoginFlow {
    UNITIALIZED,
    REDIRECT,
    REQUEST_SECURITY_TOKEN
};
