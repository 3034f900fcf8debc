/*
 * Gives access to the user record kept by DataService and to login state stored on the device.
 * Most setters follow one pattern: fetch the UserModel from DataService, change it, and pass it
 * back with setUserModel. Stored credentials come from SecurePreferences under USERNAME and
 * PASSWORD, while the has-logged-in flag lives in an app SharedPreferences file. Two methods send
 * requests through DataService, and getIds bundles the caid, bpid and cpid that other controllers
 * attach to their requests.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.ChangeUserNameTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestUserPersonalDataTransportModel;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.SecurePreferences;

public class UserController {

    /**
     * These are keys into SecurePreferences; fillUserWithStoredData reads the values under
     * USERNAME and PASSWORD.
     */
    public static String USERNAME = "user-key";
    public static String PASSWORD = "password-key";
    public static String CAID = "caid-key";
    private static final String TAG = UserController.class.getSimpleName();

    private UserController() {
    }

    private static UserController instance;

    /**
     * The controller keeps no fields, so a reset only makes the next getInstance build a new
     * object; the user model in DataService is left as it is.
     */
    public static void resetController() {
        Log.d(TAG, "resetController");
        instance = null;
    }

    public static UserController getInstance() {
        if (instance == null) {
            Log.d(TAG, "getInstance new");
            instance = new UserController();
        }
        return instance;
    }

    public String getDeviceToken() {
        return DataService.getInstance().getDeviceToken();
    }

    public void setDeviceToken(String deviceToken) {
        DataService.getInstance().setDeviceToken(deviceToken);
    }


    /**
     * Sends the current user model with the personal-data request and, on success, replaces
     * DataService's model with the returned one; listener may be null and is passed to
     * MultiStatusListenerHelper before the request is sent.
     */
    public void requestUserPersonalData(final ResourceInterface context, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {
        Log.d(TAG, "requestUserPersonalData");
        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(listener);
        RequestUserPersonalDataTransportModel requestUserPersonalData = new RequestUserPersonalDataTransportModel();

        requestUserPersonalData.ids = UserController.getInstance().getIds();
        requestUserPersonalData.forbiddenCallback = forbiddenCallback;
        requestUserPersonalData.context = context;
        requestUserPersonalData.userModel = DataService.getInstance().getUserModel();
        // The context here is a ResourceInterface, so the base URL comes from its getString rather
        // than from an Android Context.
        requestUserPersonalData.baseUrl = context.getString(R.string.ntm_api_url);
        requestUserPersonalData.responseCallback = new RequestUserPersonalDataTransportModel.ResponseCallback() {

            @Override
            public void success(UserModel userModel) {
                DataService.getInstance().setUserModel(userModel);
                if (listener != null) {
                    listener.success();
                }

            }

            @Override
            public void failed(String message) {
                if (listener != null) {
                    listener.failed(message);
                }
            }
        };

        DataService.getInstance().requestUserPersonalData(requestUserPersonalData);

    }


    /**
     * The local username changes only after the server reports success; listener must be non-null
     * because both callbacks call it without a check.
     */
    public void changeUserName(final Context context, final String username, final StatusListener listener) {
        UserController.getInstance();
        ChangeUserNameTransportModel changeUserName = new ChangeUserNameTransportModel();
        changeUserName.ids = UserController.getInstance().getIds();
        changeUserName.userName = username;
        changeUserName.baseUrl = context.getString(R.string.api_nuon_base_sys);
        changeUserName.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                UserController.this.getUser().setUsername(username);
                listener.success();
            }

            @Override
            public void failed(String message) {
                listener.failed(message);
            }
        };

        DataService.getInstance().changeUserName(changeUserName);

    }

    /**
     * Stores the username used at login on the shared user model and writes the model back.
     */
    public void loginSuccess(String username) {
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setUsername(username);
        DataService.getInstance().setUserModel(userModel);
    }


    /**
     * Copies stored credentials into the user model; a missing key yields an empty string, which
     * isUserPasswordEmpty then reports as true.
     */
    public void fillUserWithStoredData(Context context) {

        UserModel userModel = DataService.getInstance().getUserModel();

        SecurePreferences sharedPref = new SecurePreferences(context);
        String username = sharedPref.getString(USERNAME, "");
        String password = sharedPref.getString(PASSWORD, "");
        userModel.setUsername(username);
        userModel.setPassword(password);

        DataService.getInstance().setUserModel(userModel);
    }

    /**
     * True if either the username or the password is empty, for example after
     * fillUserWithStoredData found nothing stored.
     */
    public boolean isUserPasswordEmpty() {
        UserModel userModel = DataService.getInstance().getUserModel();
        return userModel.getUsername().isEmpty() || userModel.getPassword().isEmpty();

    }

    public UserModel getUser() {
        return DataService.getInstance().getUserModel();
    }


    public void setUserLoginStatus(boolean loginStatus) {
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setLoginStatus(loginStatus);
        DataService.getInstance().setUserModel(userModel);

    }

    /**
     * Every one of the four fields is set from its argument, so each argument must carry the value
     * wanted, not only the ones being changed.
     */
    public void updatePersonalData(
            String gender,
            String birthdate,
            String phonenumberMobile,
            String phonenumberLandLine) {
        Log.d(TAG, "updatePersonalData birthday = " + birthdate);
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setGender(gender);
        userModel.setBirthdate(birthdate);
        userModel.setPhonenumberLandline(phonenumberLandLine);
        userModel.setPhonenumberMobile(phonenumberMobile);
        DataService.getInstance().setUserModel(userModel);
    }

    /**
     * Returns the installed versionCode; a missing package turns the checked exception into a
     * RuntimeException.
     */
    private static int getAppVersion(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    public String getBpid() {
        return DataService.getInstance().getUserModel().getBpid();
    }

    public void setBpid(String bpid) {
        DataService.getInstance().getUserModel().setBpid(bpid);

    }


    public String getCpid() {
        return DataService.getInstance().getUserModel().getCpid();
    }

    public void setCpid(String cpid) {
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setCpid(cpid);
        DataService.getInstance().setUserModel(userModel);
    }


    public String getCaid() {
        return DataService.getInstance().getUserModel().getCaid();
    }

    public void setCaid(String caid) {
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setCaid(caid);
        DataService.getInstance().setUserModel(userModel);
    }

    public void updateLoginData(String email, String password) {
        UserModel userModel = DataService.getInstance().getUserModel();
        userModel.setUsername(email);
        userModel.setPassword(password);
        DataService.getInstance().setUserModel(userModel);

    }


    public String getAddressFromMasterkeyService() {
        return DataService.getInstance().getUserModel().getJsonStringAddressFromMasterkey();
    }

    /**
     * Checks if the app has been logged in before. <br>
     * Returns false if the user has not logged in before and true if user has logged in before.
     */
    public boolean hasLoggedInBefore(Context context) {
        // Reads a private preferences file named by prefs_app; the flag defaults to false when it
        // was never written, so a fresh install counts as a first login.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.prefs_app), Context.MODE_PRIVATE);
        return sharedPref.getBoolean(context.getString(R.string.has_logged_in_before), false);
    }

    /**
     * Returns true if user has not logged in yet and false if the user has logged in before.
     */
    public boolean isFirstLogin(Context context) {
        return !hasLoggedInBefore(context);
    }

    public void setHasLoggedInOnce(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.prefs_app), Context.MODE_PRIVATE);
        // apply updates the in-memory value at once, so hasLoggedInBefore sees it straight away,
        // and writes to disk in the background.
        sharedPref.edit().putBoolean(context.getString(R.string.has_logged_in_before), true).apply();
    }

    public void resetFirstTimeLoggedIn(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.prefs_app), Context.MODE_PRIVATE);
        // Writing false makes isFirstLogin return true again.
        sharedPref.edit().putBoolean(context.getString(R.string.has_logged_in_before), false).apply();
    }

    /**
     * Builds a new Ids from the user model on every call, in the order caid, bpid, cpid, so a
     * change to any of them shows up in the next call.
     */
    public Ids getIds() {
        return new Ids(getCaid(), getBpid(), getCpid());
    }

}
