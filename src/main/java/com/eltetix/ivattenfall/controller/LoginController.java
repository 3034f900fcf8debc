/*
 * Singleton controller that turns login, registration, password-reset and initialisation requests
 * into transport models, hands them to the DataService singleton, and passes each asynchronous
 * outcome to a callback or listener supplied by the caller. Most requests copy the current ids
 * from UserController and take a base URL from string resources. Success handlers write results
 * back into UserController and DataService, which hold the shared state. Login has two steps: an
 * accepted login response triggers a master-key request, and that request fills UserController
 * with ids before the caller hears of success. Logout clears stored credentials and resets the
 * controller singletons listed in doLogout, this one included.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ConfirmPasswordCallback;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;
import com.eltetix.ivattenfall.controller.callback.RegistrationCallback;
import com.eltetix.ivattenfall.controller.callback.ResetPasswordCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.db.DatabaseHelper;
import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.model.LabelEnum;
import com.eltetix.ivattenfall.model.LoginModel;
import com.eltetix.ivattenfall.model.RegisterModel;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.Preloader;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsAllowedToRegisterTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsExistingUserTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.GetIsPremissAddressValidTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMConfirmRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.IAMRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.InitialisationRebuildModel;
import com.eltetix.ivattenfall.service.dataservicemodels.NewLoginTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PerformRegistrationTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostPasswordResetTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestAccountRulesForClientNumberTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMasterkeysTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPasswordResetConfirmationCodeTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestPasswordResetTransportModel;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.SecurePreferences;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class LoginController {

    /**
     * Created lazily by getInstance; resetController drops it, so the next getInstance call builds
     * a new controller.
     */
    private static LoginController instance;
    private static final String TAG = "LoginController";

    /**
     * Private so that instances come only from getInstance.
     */
    private LoginController() {
    }

    /**
     * Called from doLogout. The controller has no per-user fields, so callers that still hold the
     * old instance can keep using it.
     */
    public static void resetController() {
        instance = null;
    }

    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * Asks for the account rules of a bpid. The bpid goes into the ids of this request at once,
     * but UserController stores it only in the success handler. A failure passes its error message
     * to onRegistrationFailed. isLoggedIn is forwarded to DataService, and it also decides whether
     * the label received is copied onto the current user.
     */
    public void requestAccountRulesForBpid(ResourceInterface ri, final RegistrationCallback callback,
                                           final String bpid, final boolean isLoggedIn) {

        RequestAccountRulesForClientNumberTransportModel reqAccountRulesModel = new RequestAccountRulesForClientNumberTransportModel();

        reqAccountRulesModel.ids = UserController.getInstance().getIds();
        // Overrides whatever bpid getIds supplied, so the request carries the bpid being checked.
        reqAccountRulesModel.ids.setBpid(bpid);
        reqAccountRulesModel.baseUrl = ri.getString(R.string.api_nuon_base_sys);
        reqAccountRulesModel.responseCallback = new RequestAccountRulesForClientNumberTransportModel.ResponseCallback() {
            @Override
            public void success(RegisterModel result) {
                // Stored only after the server accepts the bpid, so a rejected bpid never becomes
                // the current one.
                UserController.getInstance().setBpid(bpid);
                DataService.getInstance().setContactPersons(result.contractPersons);
                if (callback != null) {
                    // The callback runs before the label is applied below, so a callback that
                    // reads the user's label still sees the old value.
                    callback.onAccountRulesReceived(result);
                }
                if (isLoggedIn) {
                    UserController.getInstance().getUser().setLabel(result.getLabel());
                }
            }

            @Override
            public void failed(String errorMsg) {
                if (callback != null) {
                    callback.onRegistrationFailed(errorMsg);
                }
            }
        };

        DataService.getInstance().requestAccountRulesForClientNumber(reqAccountRulesModel, isLoggedIn);
    }

    /**
     * Requests the initialisation rebuild and stores the returned label on the user model held by
     * DataService. The listener goes through MultiStatusListenerHelper before anything is sent, so
     * that helper sees every call, including calls that later fail.
     */
    public void requestInitialisation(Context context, final StatusListener listener) {

        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(listener);

        InitialisationRebuildModel initialisationRebuildModel = new InitialisationRebuildModel();
        initialisationRebuildModel.ids = UserController.getInstance().getIds();
        initialisationRebuildModel.baseUrl = context.getString(R.string.ntm_api_url);
        initialisationRebuildModel.responseCallback = new InitialisationRebuildModel.ResponseCallback() {
            @Override
            public void success(LabelEnum label) {
                UserModel userModel = DataService.getInstance().getUserModel();
                userModel.setLabel(label);
                DataService.getInstance().setUserModel(userModel);
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void failed(String errorMessage) {
                Log.d(TAG, "failed: " + errorMessage);
                if (listener != null) {
                    // The listener receives null; the server's message reaches only the debug log
                    // above.
                    listener.failed(null);
                }
            }
        };
        DataService.getInstance().requestInitialisation(initialisationRebuildModel);
    }

    /**
     * Asks whether registration is allowed for the current ids. Unlike requestAccountRulesForBpid,
     * this method calls the callback without a null check, so the caller must pass a non-null
     * callback or the response handler throws NullPointerException.
     */
    public void getIsAllowedToRegister(final Context context, final RegistrationCallback callback) {
        GetIsAllowedToRegisterTransportModel model = new GetIsAllowedToRegisterTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.baseUrl = context.getString(R.string.api_nuon_base_sys);
        model.responseCallback = new GetIsAllowedToRegisterTransportModel.ResponseCallback() {
            @Override
            public void success(boolean isAllowed) {
                callback.onPermissionCheck(isAllowed);
            }

            @Override
            public void failed(String errorMessage) {
                callback.onPermissionCheckError(errorMessage);
            }
        };
        DataService.getInstance().getIsAllowedToRegister(model);
    }

    /**
     * Checks whether an account already exists for the email. The boolean goes to
     * onUserExistValidation and transport errors go to onUserExistValidationError; callback must
     * be non-null.
     */
    public void getIsExistingUser(final Context context, final RegistrationCallback callback, String email) {
        GetIsExistingUserTransportModel model = new GetIsExistingUserTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.email = email;
        model.baseUrl = context.getString(R.string.api_nuon_base_sys);
        model.responseCallback = new GetIsExistingUserTransportModel.ResponseCallback() {
            @Override
            public void success(boolean isExisting) {
                callback.onUserExistValidation(isExisting);
            }

            @Override
            public void failed(String errorMessage) {
                callback.onUserExistValidationError(errorMessage);
            }
        };
        DataService.getInstance().getIsExistingUser(model);
    }

    /**
     * Validates a house number and postcode pair, both passed as given with no trimming or format
     * check here. The result goes to onAddressValidation and errors go to
     * onAddressValidationError.
     */
    public void getIsPremissAddressValid(final Context context, final RegistrationCallback callback, String housenumber, String postcode) {
        GetIsPremissAddressValidTransportModel model = new GetIsPremissAddressValidTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.housenumber = housenumber;
        model.postcode = postcode;
        model.baseUrl = context.getString(R.string.api_nuon_base_sys);
        model.responseCallback = new GetIsPremissAddressValidTransportModel.ResponseCallback() {
            @Override
            public void success(boolean isValid) {
                callback.onAddressValidation(isValid);
            }

            @Override
            public void failed(String errorMessage) {
                callback.onAddressValidationError(errorMessage);
            }
        };
        DataService.getInstance().getIsPremissAddressValid(model);
    }

    /**
     * Starts an IAM registration against the auth API. It uses the VIP_AUTH_KEY subscription key
     * from the app-init data and always sets the media type to ONLINE. Success passes no data to
     * the caller; each failure is mapped to a localized message according to its IAMEnum value.
     */
    public void performIAMRegistration(final Context context, final RegistrationCallback callback,
                                       String email, String zipcode, String housenumber) {
        IAMRegistrationTransportModel model = new IAMRegistrationTransportModel();
        model.baseUrl = context.getString(R.string.vip_api_auth_api_url);
        model.ids = UserController.getInstance().getIds();
        model.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_AUTH_KEY);
        model.email = email;
        model.zipcode = zipcode;
        model.housenumber = housenumber;

        // Fixed to ONLINE here, whereas performRegistration takes mediaType as a parameter.
        model.mediaType = MediaType.getMediaTypeString(MediaType.ONLINE);

        model.responseCallback = new IAMRegistrationTransportModel.ResponseCallback() {
            @Override
            public void success(IAMEnum iam) {
                callback.onRegistrationSuccess();
            }

            @Override
            public void failed(IAMEnum iam) {
                // BPID_REGISTRATION_NOT_ALLOWED and INVALID_ADDRESS_BPID share the wrong-address
                // message, and USER_ALREADY_EXISTS gets the email-in-use message. Any other
                // IAMEnum value falls through to the not-allowed-to-register title.
                switch (iam) {
                    case BPID_REGISTRATION_NOT_ALLOWED:
                    case INVALID_ADDRESS_BPID:
                        callback.onRegistrationFailed(context.getString(R.string.error_wrong_address_clientnumber_combination));
                        break;
                    case USER_ALREADY_EXISTS:
                        callback.onRegistrationFailed(context.getString(R.string.error_email_address_in_use_clientnumber_combination));
                        break;
                    default:
                        callback.onRegistrationFailed(context.getString(R.string.customer_is_not_allowed_to_register_title));
                        break;
                }
            }
        };

        DataService.getInstance().performIAMRegistration(model);
    }

    /**
     * Confirms a registration with the activation code (otp) and sets the password. The caller
     * supplies the subscription key instead of it being read from app init, and no ids are
     * attached to the request. On success the email and password are read back from the model and
     * handed to the caller.
     */
    public void confirmIAMRegistration(final Context context, String email, String otp, String password, String subscriptionKey, final ConfirmPasswordCallback callback) {
        // Final because the success handler reads email and password back from it.
        final IAMConfirmRegistrationTransportModel model = new IAMConfirmRegistrationTransportModel();

        model.baseUrl = context.getString(R.string.iam_api_url);

        model.email = email;
        model.activationCode = otp;
        model.password = password;
        model.subscriptionKey = subscriptionKey;

        model.responseCallback = new IAMConfirmRegistrationTransportModel.ResponseCallback() {
            @Override
            public void success(IAMEnum iam) {
                callback.onRegistrationConfirmationSuccess(model.email, model.password);
            }

            @Override
            public void failed(IAMEnum iam) {
                // Reports an empty string rather than null and drops the IAMEnum code, so the
                // caller cannot tell one failure cause from another.
                callback.onRegistrationConfirmationFailed("");
            }
        };
        DataService.getInstance().confirmIAMRegistration(model);
    }

    /**
     * Registers the user on the system API with email, last name, media type and password. Every
     * backend error is reported with the help_password text, whatever its cause. On success the
     * login status is set to false before the callback fires, so the new user stays logged out.
     */
    public void performRegistration(final Context context, final RegistrationCallback callback,
                                    String email, String lastName, String mediaType, String password) {

        PerformRegistrationTransportModel model = new PerformRegistrationTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.email = email;
        model.lastName = lastName;
        model.mediaType = mediaType;
        model.password = password;
        model.baseUrl = context.getString(R.string.api_nuon_base_sys);
        model.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {
                UserController.getInstance().setUserLoginStatus(false);
                callback.onRegistrationSuccess();
            }

            @Override
            public void failed(String errorMessage) {
                callback.onRegistrationFailed(context.getString(R.string.help_password));
            }
        };

        // Set on model.ids after the callback is built but before sending, so the request always
        // carries cpid "0" whatever getIds returned.
        model.ids.setCpid("0");
        DataService.getInstance().performRegistration(model);
    }

    /**
     * First step of a password reset: asks IAM to start a reset for the email. Both outcomes log
     * the IAM response code. A failure passes the IAMEnum itself to the callback, so the caller
     * chooses the message.
     */
    public void resetPassword(final Context context, final ResetPasswordCallback callback, String email) {
        RequestPasswordResetTransportModel model = new RequestPasswordResetTransportModel();

        model.email = email;
        model.baseUrl = context.getString(R.string.iam_api_url);
        model.responseCallback = new RequestPasswordResetTransportModel.ResponseCallback() {
            @Override
            public void success(IAMEnum iam) {
                Log.d(TAG, "success: " + iam.getResponseCode());
                callback.onPasswordReset();
            }

            @Override
            public void failed(IAMEnum iam) {
                Log.d(TAG, "failed: " + iam.getResponseCode());
                callback.onPasswordResetError(iam);
            }
        };

        DataService.getInstance().requestIAMPasswordReset(model);
    }

    /**
     * Second step: verifies the otp as a notification code. On success it chains straight into
     * postIAMResetPassword, so the caller gets a single final outcome through
     * ConfirmPasswordCallback.
     */
    public void confirmIAMResetPassword(final Context context, final ConfirmPasswordCallback callback, final String email, final String password, String otp) {
        final RequestPasswordResetConfirmationCodeTransportModel model = new RequestPasswordResetConfirmationCodeTransportModel();
        model.email = email;
        model.notificationCode = otp;
        model.baseUrl = context.getString(R.string.iam_api_url);

        model.responseCallback = new RequestPasswordResetConfirmationCodeTransportModel.ResponseCallback() {
            @Override
            public void success(String notificationCode) {
                // The code returned by the server, not the otp, becomes confirmationCode in the
                // final post.
                postIAMResetPassword(context, callback, email, password, notificationCode);
            }

            @Override
            public void failed(IAMEnum iam) {
                // Same text as a failed final post, so the caller sees one message whichever step
                // failed.
                callback.onPasswordResetFailed(context.getString(R.string.error_iam_code));
            }
        };
        DataService.getInstance().requestIAMPasswordResetNotificationCode(model);
    }

    /**
     * Builds the password-post request and its callbacks, and sends it.
     */
    private void postIAMResetPassword(final Context context, final ConfirmPasswordCallback callback, final String email, final String password, final String notificationCode) {

        // Reached only from the success handler of confirmIAMResetPassword. On success it returns
        // the email and new password to the caller; any IAMEnum failure maps to the error_iam_code
        // text.
        final PostPasswordResetTransportModel model = new PostPasswordResetTransportModel();
        model.confirmationCode = notificationCode;
        model.email = email;
        model.newPassword = password;
        model.baseUrl = context.getString(R.string.iam_api_url);
        model.responseCallback = new PostPasswordResetTransportModel.ResponseCallback() {
            @Override
            public void success(IAMEnum result) {
                callback.onPasswordResetSuccess(email, password);
            }

            @Override
            public void failed(IAMEnum iamEnum) {
                callback.onPasswordResetFailed(context.getString(R.string.error_iam_code));
            }
        };
        DataService.getInstance().postIAMPasswordReset(model);
    }

    /**
     * Logs in with email and password against the mobile API, using a subscription key from string
     * resources rather than from app init. A response is accepted only when result.isInvalid() is
     * false. The login model is then stored and master keys are fetched, and onLoginSucces fires
     * only after those keys have filled UserController.
     */
    public void doLogin(final Context context, final String email,
                        String password, final LoginCallback callback) {

        NewLoginTransportModel model = new NewLoginTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.subscriptionKey = context.getString(R.string.my_nuon_mobile_subscription_key);
        model.email = email;
        model.password = password;
        model.baseUrl = context.getString(R.string.api_my_nuon_mobile);
        model.responseCallback = new NewLoginTransportModel.ResponseCallback() {

            @Override
            public void success(LoginModel result) {

                // An invalid result is reported like a rejected login but, unlike the transport
                // failure below, is not tracked as a funnel error.
                if (result.isInvalid()) {
                    callback.onLoginFailed(context.getString(R.string.login_failed));
                } else {
                    // Stored before master keys are requested, so DataService keeps the login
                    // model even if the key request then fails.
                    DataService.getInstance().setLoginModel(result);
                    requestMasterKeys(context, email, new StatusListener() {
                        @Override
                        public void success() {
                            callback.onLoginSucces();
                        }

                        @Override
                        public void failed(String errorMessage) {
                            // Master-key errors pass their own message through, while login
                            // failures use the login_failed text.
                            callback.onLoginFailed(errorMessage);
                        }
                    });
                }
            }

            @Override
            public void failed(String errorMessage) {
                Log.e(TAG, "onError errorMsg = " + errorMessage);
                // Records a login funnel error through TrackingHelper before the caller is told,
                // so failed logins are counted even if the callback throws.
                TrackingHelper.trackFunnelError(context.getString(R.string.adms_state_login), context.getString(R.string.adms_funnel_login), context.getString(R.string.adms_event_error));
                callback.onLoginFailed(context.getString(R.string.login_failed));
            }
        };
        DataService.getInstance().postLogin(model);
    }

    /**
     * Fetches bpid, caid and cpid for the email using the VIP_MOBILE_KEY subscription key. All
     * three are written into UserController before the listener is signalled, so the listener can
     * rely on them being set. listener must be non-null; a failure leaves the stored ids
     * untouched.
     */
    private void requestMasterKeys(Context context, String email, final StatusListener listener) {

        RequestMasterkeysTransportModel requestMasterkeysModel = new RequestMasterkeysTransportModel();

        requestMasterkeysModel.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        requestMasterkeysModel.email = email;
        requestMasterkeysModel.baseUrl = context.getString(R.string.api_vip2_url);
        requestMasterkeysModel.responseCallback = new RequestMasterkeysTransportModel.ResponseCallback() {

            @Override
            public void success(Ids ids) {
                UserController.getInstance().setBpid(ids.getBpid());
                UserController.getInstance().setCaid(ids.getCaid());
                UserController.getInstance().setCpid(ids.getCpid());
                listener.success();
            }

            @Override
            public void failed(String errorMessage) {
                listener.failed(errorMessage);
            }
        };

        DataService.getInstance().requestMasterkeys(requestMasterkeysModel);
    }

    /**
     * Saves the email, password and caid in SecurePreferences. If the stored username differs from
     * email, the first-time-logged-in state is reset first, because that comparison needs the old
     * username before it is overwritten.
     */
    public void updateStoredCredentials(Context context, String email, String password, String caid) {

        SecurePreferences securePreferences = new SecurePreferences(context);
        final SecurePreferences.Editor sharedPreferencesEditor = securePreferences.edit();

        if (!securePreferences.getString(UserController.USERNAME, "").equals(email)) {
            UserController.getInstance().resetFirstTimeLoggedIn(context);
        }

        sharedPreferencesEditor.putString(UserController.USERNAME, email).apply();
        sharedPreferencesEditor.putString(UserController.PASSWORD, password).apply();
        sharedPreferencesEditor.apply();

        // updateStoredCaid opens its own SecurePreferences editor, so the caid is saved separately
        // from the credentials.
        updateStoredCaid(context, caid);
    }

    public void updateStoredCaid(Context context, String caid) {
        SecurePreferences securePreferences = new SecurePreferences(context);
        final SecurePreferences.Editor sharedPreferencesEditor = securePreferences.edit();
        sharedPreferencesEditor.putString(UserController.CAID, caid).apply();
    }

    /**
     * Removes the stored username, password and both tokens, clears the ids and login status on
     * UserController, then resets the controller singletons and the database helper. Each key is
     * removed through a fresh editor with commit, so it is written synchronously before the next
     * removal.
     */
    public void doLogout(Context context) {
        Log.d(TAG, "doLogout");
        final SecurePreferences securePreferences = new SecurePreferences(context);

        securePreferences.edit().remove(UserController.USERNAME).commit();
        securePreferences.edit().remove(UserController.PASSWORD).commit();
        securePreferences.edit().remove("accessToken").commit();
        securePreferences.edit().remove("bootstrapToken").commit();

        final UserController userController = UserController.getInstance();
        // Cleared on the current UserController before UserController.resetController runs below,
        // so anything still holding this instance also sees the ids cleared.
        userController.setBpid(null);
        userController.setCaid(null);
        userController.setCpid(null);
        userController.setUserLoginStatus(false);

        DataService.resetController();
        AddressController.resetController();
        BusinessRulesController.resetController();
        // ConsentController and MessageController are reset through their instances; the other
        // classes are reset through a static resetController.
        ConsentController.getInstance().resetController();
        ContractController.resetController();
        InvoiceController.resetController();
        // Drops the singleton that this method runs on. Execution continues on the old instance,
        // which has no fields that could go stale.
        LoginController.resetController();
        LoyaltyController.resetController();
        MediaTypeController.resetController();
        MeterController.resetController();
        ProfileController.resetController();
        ProductController.resetController();
        SavingGoalController.resetController();
        SettingsController.resetController();
        TermijnbedragController.resetController();
        UserController.resetController();
        UsageController.resetController();
        Preloader.resetController();
        MessageController.getInstance().resetController();
        DatabaseHelper.reset();
    }

    /**
     * Lower-case hex digits, indexed by nibble value 0 to 15.
     */
    private final static char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns two lower-case hex characters per byte, high nibble first, so the output is twice as
     * long as the input; for example {0x1F, (byte)0xA0} gives "1fa0". An empty array gives an
     * empty array, and null throws NullPointerException at data.length.
     */
    public static char[] encodeHex(byte[] data) {

        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the shift keeps sign extension out of the index. (byte)0xA0
            // is -96, and 0xF0 & -96 is 0xA0, so the shift gives 10 ('a') instead of a negative
            // index.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }

        return out;

    }

    /**
     * Holds no state; the last name lives in DataService.
     */
    public String getLastname() {
        return DataService.getInstance().getLastName();
    }


    public void setLastname(String lastName) {
        DataService.getInstance().setLastName(lastName);
    }
}
