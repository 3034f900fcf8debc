/*
 * Five task kinds as plain constants, with no fields or methods.
 */
package com.evdedex.messaging;

public enum TaskType {
    CSDS,
    IDP,
    VERSION,
    OPEN_SOCKET,
    INVALID_CERTIFICATE
}
