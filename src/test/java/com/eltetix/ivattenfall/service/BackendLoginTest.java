package com.eltetix.ivattenfall.service;

import android.app.Activity;

import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.controller.callback.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The app's own login call through DataService against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    private String result;

    @Test
    public void loginGetsTokenAndMasterKeysWrongPasswordFails() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.appInit(activity);

        login(activity, "jan@example.nl", "fout-wachtwoord");
        assertEquals(activity.getString(R.string.login_failed), result);
        assertNull(DataService.getInstance().getLoginModel().getAccessToken());

        login(activity, "jan@example.nl", "Welkom123");
        assertEquals("ok", result);
        assertNotNull(DataService.getInstance().getLoginModel().getAccessToken());
        assertEquals("300000000001", UserController.getInstance().getCaid());
        assertEquals("0012345678", UserController.getInstance().getBpid());
    }

    private void login(Activity activity, String email, String password) throws Exception {
        result = null;
        LoginController.getInstance().doLogin(activity, email, password, new LoginCallback() {
            @Override
            public void onLoginSucces() {
                result = "ok";
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                result = errorMessage;
            }
        });
        StandIn.await(() -> result != null);
    }
}
