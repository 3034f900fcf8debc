package com.eltetix.ivattenfall.controller;

import android.support.annotation.StringDef;

import com.eltetix.ivattenfall.model.AddressModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The address kinds AddressController accepts: one of the AddressModel.ADDRESS_ constants.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({AddressModel.ADDRESS_BILLING, AddressModel.ADDRESS_CORRESPONDENCE, AddressModel.ADDRESS_SHIPPING})
public @interface AddressEnum {
}
