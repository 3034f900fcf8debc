/*
 * Declares personal-data operations: an edit-permission text, saving a UserModel with the outcome
 * sent to AccountPersonalDataCallback, and field checks for phone, mobile, birthdate value and
 * format, gender, and whether the date of birth may be edited.
 */
package com.eltetix.ivattenfall.MVP.interfaces.account.interactor;

import com.eltetix.ivattenfall.controller.callback.AccountPersonalDataCallback;
import com.eltetix.ivattenfall.model.UserModel;

/**
 * Interface for accessing models
 */
public interface AccountPersonalDataInteractor {

    String isAllowedToEditPersonalData();

    void savePersonalData(UserModel userModel, AccountPersonalDataCallback personalDataCallback);

    boolean validatePhoneNumber(String number);

    boolean validateMobileNumber(String mobileNumber);

    boolean isAllowedToEditDob(String dob);

    boolean validateBirthdate(String birthdate);

    boolean validateIfAnyPhoneNumberHasBeenEntered(String phoneNumber, String mobileNumber);

    boolean validateGender(String gender);

    boolean validateBirthdateFormat(String date);
}
