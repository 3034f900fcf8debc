/*
 * Validates and saves the user's personal details: gender, landline and mobile numbers, and
 * birthdate. The validate methods treat empty input per field, since phone numbers may be empty
 * but birthdate and gender may not, and several of them pass format rules on to FormValidator.
 * savePersonalData posts the new values together with the current user model. On success it copies
 * them into the user model held by DataService, so later reads show the change.
 */
package com.eltetix.ivattenfall.MVP.interactor.account;

import com.eltetix.ivattenfall.MVP.interfaces.account.interactor.AccountPersonalDataInteractor;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.AccountPersonalDataCallback;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostUserPersonalDataTransportModel;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.ResourceInterface;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountPersonalDataInteractorNonStorage implements AccountPersonalDataInteractor {

    private ResourceInterface resourceImpl;

    public AccountPersonalDataInteractorNonStorage(ResourceInterface resourceImpl) {
        this.resourceImpl = resourceImpl;
    }

    @Override
    public String isAllowedToEditPersonalData() {
        return BusinessRulesController.getInstance().isAllowedToEditPersonalData(resourceImpl);
    }

    @Override
    public boolean isAllowedToEditDob(String dob) {
        // If dob is set from api, don't allow user to alter dob
        if (dob == null || dob.equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validatePhoneNumber(String phoneNumber) {
        // An empty number passes here; validateIfAnyPhoneNumberHasBeenEntered checks that at least
        // one is present.
        if (phoneNumber.equals("") || FormValidator.validatePhoneNumber(phoneNumber)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validateMobileNumber(String mobilePhoneNumber) {
        // Same rule as validatePhoneNumber, using the mobile format check instead.
        if (mobilePhoneNumber.equals("") || FormValidator.validateMobileNumber(mobilePhoneNumber)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validateIfAnyPhoneNumberHasBeenEntered(String phoneNumber, String mobilePhoneNumber) {
        // Returns false only when both fields are empty, so a form with just one number filled in
        // still passes.
        if (phoneNumber.equalsIgnoreCase("") && mobilePhoneNumber.equalsIgnoreCase("")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean validateBirthdate(String birthDate) {
        // Checks only that a value is present; validateBirthdateFormat checks the content.
        if (birthDate.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean validateBirthdateFormat(String birthDate) {
        // The date must be in dd-MM-yyyy form. The parse is strict, so a date such as
        // 32-01-2000, or text after the date, fails.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        sdf.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            // parse with a ParsePosition returns null instead of throwing, and it leaves the index
            // where parsing stopped. Comparing that index with the length rejects trailing text:
            // for example, 01-02-2000x stops at 10 of 11 characters. The exception is thrown here
            // so both failures share the catch below.
            ParsePosition position = new ParsePosition(0);
            Date date = sdf.parse(birthDate, position);
            if (date == null || position.getIndex() != birthDate.length()) {
                throw new ParseException(birthDate, position.getIndex());
            }
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (FormValidator.validateBirthdate(18, calendar)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean validateGender(String gender) {
        // Empty input fails before FormValidator is consulted.
        if (!gender.equals("") && FormValidator.validateGender(gender)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void savePersonalData(UserModel newUserData, AccountPersonalDataCallback callback) {

        PostUserPersonalDataTransportModel model = new PostUserPersonalDataTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = callback;
        // Only the four edited fields come from newUserData; the rest of the user is sent as the
        // current DataService model.
        model.gender = newUserData.getGender();
        model.phoneNumber = newUserData.getPhonenumberLandline();
        model.mobileNumber = newUserData.getPhonenumberMobile();
        model.birthDay = newUserData.getBirthdate();
        model.user = DataService.getInstance().getUserModel();
        model.baseUrl = resourceImpl.getString(R.string.ntm_api_url);
        model.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                // The cache is updated only after the server accepts the change, so a failure
                // leaves the stored user as it was.
                UserModel userModel = DataService.getInstance().getUserModel();
                userModel.setPhonenumberLandline(newUserData.getPhonenumberLandline());
                userModel.setPhonenumberMobile(newUserData.getPhonenumberMobile());
                userModel.setBirthdate(newUserData.getBirthdate());
                userModel.setGender(newUserData.getGender());
                DataService.getInstance().setUserModel(userModel);
                callback.onPersonalDataChangedSuccess();
            }

            @Override
            public void failed(String error) {
                callback.onPersonalDataChangedFailed(error);
            }
        };

        DataService.getInstance().postUserPersonalData(model);
    }
}
