// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.log.logreporter.loggos.Loggos;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.infra.sdkstatemachine.logout.PreLogoutCompletionListener;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.LogoutProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;

/**
 * Runs the init, logout and shutdown steps that the layers above hand it, in order, and reports
 * the outcome to the caller's callback on the main thread. Logs are not uploaded (no Loggos).
 */
public class Infra {
    public static final Infra instance = new Infra();

    private final Handler mApplicationHandler = new Handler(Looper.getMainLooper());
    private Context mApplicationContext;
    private boolean mInitialized;

    public Loggos getLoggos() {
        return null;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public Handler getApplicationHandler() {
        return mApplicationHandler;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void init(Context context, InfraInitData initData, InitProcess initProcess) {
        mApplicationContext = context.getApplicationContext();
        final InitEvdeDexCallBack callBack = initProcess.getInitCallback();
        try {
            initProcess.init();
        } catch (final RuntimeException e) {
            if (callBack != null) {
                mApplicationHandler.post(() -> callBack.onInitFailed(e));
            }
            return;
        }
        mInitialized = true;
        if (callBack != null) {
            mApplicationHandler.post(callBack::onInitSucceed);
        }
    }

    public void logout(Context context, InfraInitData initData, final LogoutProcess logoutProcess) {
        mApplicationContext = context.getApplicationContext();
        final LogoutEvdeDexCallBack callBack = logoutProcess.getLogoutCallback();
        logoutProcess.initForLogout();
        logoutProcess.preLogout(new PreLogoutCompletionListener() {
            @Override
            public void preLogoutCompleted() {
                logoutProcess.shutDownForLogout(new ShutDownCompletionListener() {
                    @Override
                    public void shutDownCompleted() {
                        logoutProcess.logout();
                        mInitialized = false;
                        if (callBack != null) {
                            mApplicationHandler.post(callBack::onLogoutSucceed);
                        }
                    }

                    @Override
                    public void shutDownFailed() {
                        if (callBack != null) {
                            mApplicationHandler.post(callBack::onLogoutFailed);
                        }
                    }
                });
            }

            @Override
            public void preLogoutFailed(Exception e) {
                if (callBack != null) {
                    mApplicationHandler.post(callBack::onLogoutFailed);
                }
            }
        });
    }

    public void shutDown(ShutDownProcess shutDownProcess) {
        shutDownProcess.shutDown(new ShutDownCompletionListener() {
            @Override
            public void shutDownCompleted() {
                mInitialized = false;
            }

            @Override
            public void shutDownFailed() {
            }
        });
    }
}
