package com.eltetix.ivattenfall;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.Preloader;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.util.AppInitHelper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stub.backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend on the port that the base-URL strings name, and a login
 * through the app's own AppInitHelper, LoginController and Preloader (the way past the expiry
 * check, which sends the start itself to the login screen).
 */
public final class StandIn {

    public static StubServer server;

    static {
        // Retrofit hands its callbacks to the main thread, as the app's screens expect, only when
        // it sees Android ("Dalvik"); OkHttp keeps its plain JVM platform.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** A fresh stand-in (seed state) and app controllers cleared as a logout does. */
    public static StubServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                server = StubServer.start(8089);
                break;
            } catch (java.net.BindException e) {
                // another test run on this machine holds the port: wait for it
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        LoginController.getInstance().doLogout(org.robolectric.RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until the condition holds (calls finish on OkHttp's threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id under a view, or in a screen. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** App init, login and the whole preload, as LoginActivity runs them; returns that screen. */
    public static Activity logIn(final String email, final String password) throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        appInit(login);
        check(doLogin(login, email, password));
        UserController.getInstance().loginSuccess(email);
        final String[] result = new String[1];
        Preloader.getInstance().pageLoginDone(login, new StatusListener() {
            @Override
            public void success() {
                result[0] = "ok";
            }

            @Override
            public void failed(String message) {
                result[0] = "preload failed: " + message;
            }
        });
        await(() -> result[0] != null);
        check(result[0]);
        return login;
    }

    /** The app's own login call (LoginController.doLogin); "ok" or the error it reports. */
    public static String doLogin(Activity activity, String email, String password) throws Exception {
        final String[] result = new String[1];
        LoginController.getInstance().doLogin(activity, email, password, new LoginCallback() {
            @Override
            public void onLoginSucces() {
                result[0] = "ok";
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                result[0] = errorMessage;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** The app-init call as Splash makes it; its answer (the subscription keys) is kept. */
    public static void appInit(Activity activity) throws Exception {
        final String[] result = new String[1];
        AppInitHelper.requestAppInit(activity, new AppInitTransportModel.ResponseCallback() {
            @Override
            public void success(AppInitModel object) {
                DataService.getInstance().setAppInit(object);
                result[0] = "ok";
            }

            @Override
            public void failed(String message) {
                result[0] = "init failed: " + message;
            }
        });
        await(() -> result[0] != null);
        check(result[0]);
    }

    private static void check(String result) {
        if (!"ok".equals(result)) {
            throw new AssertionError(result);
        }
    }
}
