/*
 * Three user categories as constants: CONSUMER, MKB and KZM.
 */
package com.eltetix.ivattenfall.model;

public enum UserModelType {
    CONSUMER, MKB, KZM
}
