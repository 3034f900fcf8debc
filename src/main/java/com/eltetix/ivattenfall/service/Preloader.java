/*
 * Runs the data load that follows a login. pageLoginDone checks for stored credentials on the
 * splash screen. doLogin then either reuses an existing access token or logs in with the stored
 * username and password, and after that requests initialisation and settings, loads the saving
 * goal from the database and starts loadAllData. loadAllData sends parallel requests through one
 * shared counting listener; when its success count reaches the expected total, it copies the
 * contract products into ProductController and requests two benchmarks. When both benchmarks
 * succeed, the progress dialog is hidden, follow-up account, meter-notification, mandate and
 * reminder work starts, and the caller's listener gets success. A static instance is created
 * lazily by getInstance and cleared by resetController.
 */
package com.eltetix.ivattenfall.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.AddressController;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.controller.InvoiceController;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.LoyaltyController;
import com.eltetix.ivattenfall.controller.MediaTypeController;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.DoneListener;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;
import com.eltetix.ivattenfall.controller.callback.MultiCallStatusListener;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The preloader loads all the necessary data for the whole application.
 */
public class Preloader extends Service {
    private static final String TAG = "Preloader";
    /**
     * Created with new by getInstance rather than through the Android service lifecycle, and set
     * back to null by resetController.
     */
    private static Preloader instance;

    /**
     * Returns the shared instance, creating it on the first call or after resetController has
     * cleared it.
     */
    public static Preloader getInstance() {
        if (instance == null) {
            instance = new Preloader();
        }
        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service offers no binding; callers use the instance methods
        // directly.
        return null;
    }

    /**
     * Drops the shared instance so the next getInstance call builds a fresh one.
     */
    public static void resetController() {
        instance = null;
    }

    /**
     * Entry point after a login page. From the splash screen it loads stored user data first and
     * fails early with "No stored user" when no password is stored, so the automatic path only
     * runs with saved credentials; other activities go straight to the dialog and doLogin.
     */
    public void pageLoginDone(final Activity activity, final StatusListener listener) {

        // Returns without calling the listener, so a finishing activity gets neither success nor
        // failure.
        if (activity.isFinishing()) {
            return;
        }

        if (activity instanceof SplashActivity) {
            UserController.getInstance().fillUserWithStoredData(activity);
            if (UserController.getInstance().isUserPasswordEmpty()) {
                listener.failed("No stored user");
                return;
            }
        }

        // This dialog is updated through the whole chain and is hidden when the benchmarks
        // complete or when the settings request fails.
        ProgressDialogToolkit.show(activity, "Bezig met laden...");
        doLogin(activity, listener);
    }

    /**
     * Both branches below end in the same chain: requestInitialisation, then requestSettings with
     * loadSettingsListener, then the saving goal, then loadAllData.
     */
    private void doLogin(final Activity activity, final StatusListener listener) {
        Log.d(TAG, "loginPageLoginDone: ");
        // Resets the dialog percentage before the steps below update it.
        ProgressDialogToolkit.resetPercentage();

        // The stored portrait dashboard position is reset to 0 on every login.
        SettingsController.getInstance().setDashboardPositionPortrait(activity, 0);

        // Shared by both login branches. On success it loads the saving goal from the database and
        // starts loadAllData only in that load's done callback, so the goal load finishes before
        // the parallel requests begin.
        final StatusListener loadSettingsListener = new StatusListener() {
            @Override
            public void success() {
                        ProgressDialogToolkit.update("Bezig met laden...");
                        SavingGoalController.getInstance().loadSavingGoalFromDatabase(activity, new DoneListener() {
                            @Override
                            public void done() {
                                Log.d(TAG, "done: ");
                                ProgressDialogToolkit.update("Gegevens worden opgehaald...");
                                loadAllData(activity, listener);
                            }
                        });
            }

            @Override
            public void failed(String errorMessage) {
                Log.e(TAG, "failed: cannot fail???");
                // Hides the dialog and passes the settings error on unchanged.
                ProgressDialogToolkit.hide();
                listener.failed(errorMessage);
            }
        };

        ProgressDialogToolkit.update("Bezig met laden...");

        // When DataService already holds an access token, the login request is skipped and
        // initialisation is requested directly.
        if (DataService.getInstance().getLoginModel().getAccessToken() != null) {
            ProgressDialogToolkit.update("Instellingen worden opgehaald");

            LoginController.getInstance().requestInitialisation(activity, new StatusListener() {
                @Override
                public void success() {
                    SettingsController.getInstance().requestSettings(activity, loadSettingsListener);
                }

                @Override
                public void failed(String errorMessage) {
                    // Initialisation errors reach the caller as an empty message, not the
                    // controller's text.
                    listener.failed("");
                }
            });
        } else {
            // With no token, logs in with the username and password held by UserController, then
            // runs the same initialisation and settings steps as the branch above.
            LoginController.getInstance().doLogin(activity, UserController.getInstance().getUser().getUsername(), UserController.getInstance().getUser().getPassword(), new LoginCallback() {
                        @Override
                        public void onLoginSucces() {
                            ProgressDialogToolkit.update("Instellingen worden opgehaald");

                            LoginController.getInstance().requestInitialisation(activity, new StatusListener() {
                                @Override
                                public void success() {
                                    SettingsController.getInstance().requestSettings(activity, loadSettingsListener);
                                }

                                @Override
                                public void failed(String errorMessage) {
                                    listener.failed("");
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed(String errorMessage) {
                            // Login errors are passed through as received.
                            listener.failed(errorMessage);
                        }
                    }
            );
        }
    }

    /**
     * Starts the parallel stage by calling success directly on the listener that
     * createParallelAuthenticationListener builds; refreshData uses this with a null listener.
     */
    private void loadAllData(final Activity activity, final StatusListener listener) {
        StatusListener parallelLookupsListener = createParallelAuthenticationListener(activity, listener);
        parallelLookupsListener.success();
    }

    /**
     * Starts the parallel data requests; the benchmarks are loaded once all counted calls have succeeded.
     */
    private StatusListener createParallelAuthenticationListener(
            final Activity activity,
            final StatusListener listener) {
        // Fetched once and shared by every request in this stage.
        final ForbiddenCallback forbiddenCallback = ForbiddenHelper.getForbiddenCallback(activity);

        return new StatusListener() {
            @Override
            public void success() {
                // One counting listener is shared by most of the requests below; completion is
                // detected when the success count equals the expected total.
                MultiCallStatusListener multiStatusListener = new MultiCallStatusListener() {
                    // Number of successes reported so far.
                    AtomicInteger count = new AtomicInteger(0);
                    // Latches the first failure so that later failures are ignored.
                    AtomicBoolean failed = new AtomicBoolean(false);
                    // Expected number of calls. It starts at 0 and grows only through
                    // incrementTotalCalls, so it must be raised before the matching successes
                    // arrive, or an early success can already equal it.
                    AtomicInteger total = new AtomicInteger(0);

                    @Override
                    public void incrementTotalCalls() {
                        total.incrementAndGet();
                    }

                    @Override
                    public void success() {
                        count.addAndGet(1);
                        // Tested after every success: with total 3, only the third success (count
                        // 3) runs the block below.
                        if (total.get() == count.get()) {

                            // An empty product list is treated as a failure with a null message,
                            // which failed turns into the login-failed string.
                            if (ContractController.getInstance().getProductsForProductController().isEmpty()) {
                                failed(null);
                            } else {
                                // Copies the contract products to ProductController before the
                                // benchmarks are requested.
                                ProductController.getInstance().setProducts(ContractController.getInstance().getProductsForProductController());

                                loadBenchmark(activity, listener, forbiddenCallback);
                            }
                        }
                    }

                    @Override
                    public void failed(String errorMessage) {
                        // The failed flag is set on the first failure, so only one failure
                        // reaches the listener.
                        if (listener != null && failed.compareAndSet(false, true)) {
                            // A null or empty message is replaced with the login-failed string;
                            // with a null listener nothing is reported.
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                listener.failed(activity.getString(R.string.login_failed2));
                            } else {
                                listener.failed(errorMessage);
                            }
                        }
                    }
                };

                // Requests given multiStatusListener report to the shared counter; the others
                // report elsewhere or not at all.
                ContractController.getInstance().requestProductPortfolio(  new ResourceImpl(activity), multiStatusListener, forbiddenCallback);
                MeterController.getInstance().requestMeterHistory(new ResourceImpl(activity), multiStatusListener, forbiddenCallback);
                MessageController.getInstance().initMessages(activity, multiStatusListener, forbiddenCallback);
                // Usage data is requested twice, once with false and once with true as the second
                // argument.
                UsageController.getInstance().requestPortraitUsageDataAll(activity, false, multiStatusListener, forbiddenCallback);
                UsageController.getInstance().requestPortraitUsageDataAll(activity, true, multiStatusListener, forbiddenCallback);

                // Authorisations get their own listener, which only reports failure, so they never
                // add to the shared success count.
                BusinessRulesController.getInstance().getAuthorisations(new ResourceImpl(activity), createParallelAuthorisationsListener(new ResourceImpl(activity), listener), forbiddenCallback);
                UserController.getInstance().requestUserPersonalData(new ResourceImpl(activity), multiStatusListener, forbiddenCallback);

                TermijnbedragController.getInstance().requestCurrent(activity, multiStatusListener, forbiddenCallback);
                TermijnbedragController.getInstance().requestAvailableServices(activity, multiStatusListener, forbiddenCallback);

                // The contract tariff request takes no status listener, so it has no effect on
                // completion.
                ContractController.getInstance().requestContractTariff(new ResourceImpl(activity), forbiddenCallback);

            }

            @Override
            public void failed(String errorMessage) {
                if (listener == null) {
                    return;
                }

                // Unlike the inner listener, an empty message passes through here; only null gets
                // the fallback string.
                if (errorMessage == null) {
                    listener.failed(activity.getString(R.string.login_failed2));
                } else {
                    listener.failed(errorMessage);
                }
            }
        };
    }

    /**
     * Waits for both benchmark requests, week and month, before hiding the dialog, starting the
     * follow-up requests and reporting success.
     */
    private void loadBenchmark(final Context context, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {
        StatusListener benchmarkListener = new StatusListener() {
            AtomicInteger count = new AtomicInteger(0);
            // Fixed at 2 to match the two requests at the end of this method; adding another
            // benchmark request means raising it.
            int total = 2;
            @Override
            public void success() {
                count.addAndGet(1);
                // On the second success, the follow-up loads start without being awaited and the
                // caller's success is called right away.
                if (total == count.get()) {
                    ProgressDialogToolkit.hide();

                    requestAccountData(context, forbiddenCallback);
                    removeMeterNotificationsWithSmartMeter(context);
                    loadMandateStatus(context, forbiddenCallback);

                    SettingsController.getInstance().refreshReminderService(context);
                    if (listener != null)
                        listener.success();
                }
            }

            @Override
            public void failed(String errorMessage) {
                // There is no latch here, so each benchmark failure is forwarded and the caller
                // may see up to two failures.
                if (listener != null)
                    listener.failed(errorMessage);
            }
        };

       // Mandate status is requested here, before the benchmarks, and again after both have
       // succeeded.
       loadMandateStatus(context, forbiddenCallback);
        UsageController.getInstance().requestUsageBenchmarksVIP(context, Interval.WEEK, benchmarkListener, forbiddenCallback);
        UsageController.getInstance().requestUsageBenchmarksVIP(context, Interval.MONTH, benchmarkListener, forbiddenCallback);
    }

    /**
     * Reports only failures, replacing any message with the business-rules parsing error string;
     * success does nothing.
     */
    private StatusListener createParallelAuthorisationsListener(final ResourceInterface resourceContext, final StatusListener listener) {
        return new StatusListener() {

            @Override
            public void success() {
            }

            @Override
            public void failed(String errorMessage) {
                if (listener != null) {
                    listener.failed(resourceContext.getString(R.string.error_business_parsing_body));
                }
            }
        };
    }

    /**
     * Success checks the number of contracts against zero before reporting; failure always reports
     * the account-data error string instead of the given message.
     */
    private StatusListener createParallelProductPortfolioListener(final ResourceInterface context, final StatusListener listener) {
        return new StatusListener() {
            @Override
            public void success() {

                if (ContractController.getInstance().getContractSize() == 0)
                    listener.failed(context.getString(R.string.error_contract_invalid_body));

                listener.success();
            }

            @Override
            public void failed(String errorMessage) {
                listener.failed(context.getString(R.string.error_account_data_corrupt_body));
            }
        };
    }

    /**
     * After user data loads, hides the dialog and fails with the no-products string when there are
     * no active contracts; otherwise it requests account rules for the user's bpid with a null
     * listener.
     */
    private DoneListener createPersonalDataListener(final Context context, final StatusListener listener) {
        return new DoneListener() {
            @Override
            public void done() {
                Log.d(TAG, "done: userdata loaded");
                if (ContractController.getInstance().getTotalActive() == 0) {

                    Log.d(TAG, "success: 0");
                    ProgressDialogToolkit.hide();

                    listener.failed(context.getString(R.string.error_noproducts_body));
                } else {
                    Log.d(TAG, "success: has active contracts");
                    ProgressDialogToolkit.update("Bezig met laden...");
                    LoginController.getInstance().requestAccountRulesForBpid(new ResourceImpl(context), null, UserController.getInstance().getBpid(), true);
                }
            }
        };
    }

    /**
     * Reruns the parallel stage without logging in. With a null listener, completion and failures
     * reach no caller, but the follow-up loads after the benchmarks still run.
     */
    public void refreshData(Activity activity) {
        loadAllData(activity, null);
    }

    public interface BenchmarkDataListener {
        void loaded();
    }

    public interface LandscapeDataListener {
        void loaded();
    }

    /**
     * Turns off the meter reminder notification once: only when the meter controller reports only
     * a smart reader and the stored has-only-smart-meter flag is not yet true. It then stores the
     * flag as true so later runs skip this.
     */
    private void removeMeterNotificationsWithSmartMeter(Context context) {
        //Turn off the notification when the user got rid of its normal meter
        boolean hasOnlySmartReader = MeterController.getInstance().hasOnlySmartReader();

        SettingsController settingsController = SettingsController.getInstance();

        // Boolean.parseBoolean gives false for a missing (null) setting or any value other than
        // "true", so a first run counts as not having had only a smart meter before.
        boolean SP_hasSmartMeterBefore = Boolean.parseBoolean(settingsController.getSettings("has-only-smart-meter"));
        if(!hasOnlySmartReader)
            return;

        // At this point hasOnlySmartReader is true, so this returns only when the stored flag is
        // already true.
        if(hasOnlySmartReader == SP_hasSmartMeterBefore)
            return;

        // Settings are written with the context the preload was started with.
        settingsController.setSettings(context, "notification-reminder", Boolean.FALSE.toString());
        settingsController.setSettings(context, "has-only-smart-meter", Boolean.TRUE.toString());
    }

    /**
     * Sends four account requests with only the forbidden callback; none of them report completion
     * back to this class.
     */
    private void requestAccountData(Context context, ForbiddenCallback forbiddenCallback) {
        InvoiceController.getInstance(context).requestInvoices(context, forbiddenCallback);
        AddressController.getInstance().requestAddressData(context, forbiddenCallback);
        MediaTypeController.getInstance().fetchMediaType(new ResourceImpl(context), forbiddenCallback);
        LoyaltyController.getInstance(context).requestLoyaltyInformation(forbiddenCallback);
    }

    /**
     * Success and failure both create a MessageService with this context and broadcast that the
     * interval mandate is ready, so receivers are told either way.
     */
    private void loadMandateStatus(final Context context, ForbiddenCallback forbiddenCallback) {
        ConsentController.getInstance().getMandateStatus(context, new ConsentController.Listener() {
            @Override
            public void success() {
                MessageService m = new MessageService();
                m.setContext(context);
                m.sendBroadcastForIntervalMandateReady();
            }

            @Override
            public void failed() {
                MessageService m = new MessageService();
                m.setContext(context);
                m.sendBroadcastForIntervalMandateReady();
            }
        }, forbiddenCallback);
    }
}
