/*
 * Checks the login call under Robolectric: after StandIn.appInit on a set-up LoginActivity,
 * StandIn.doLogin returns the login_failed text for a wrong password and leaves no access token.
 * The correct password returns "ok", after which DataService holds a token and UserController
 * holds the expected caid and bpid.
 */
package com.eltetix.ivattenfall.service;

import android.app.Activity;

import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.UserController;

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

    @Test
    public void loginGetsTokenAndMasterKeysWrongPasswordFails() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.appInit(activity);

        // The failed attempt runs first, so the null check shows that a failed login stores no
        // token before the success is checked on the same singletons.
        assertEquals(activity.getString(R.string.login_failed), StandIn.doLogin(activity, "jan@example.nl", "fout-wachtwoord"));
        assertNull(DataService.getInstance().getLoginModel().getAccessToken());

        assertEquals("ok", StandIn.doLogin(activity, "jan@example.nl", "Welkom123"));
        assertNotNull(DataService.getInstance().getLoginModel().getAccessToken());
        assertEquals("300000000001", UserController.getInstance().getCaid());
        assertEquals("0012345678", UserController.getInstance().getBpid());
    }
}
