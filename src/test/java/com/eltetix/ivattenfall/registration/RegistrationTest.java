package com.eltetix.ivattenfall.registration;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.registration.ConfirmPasswordActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void registerThenActivateFromMailLink() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.appInit(login);
        login.findViewById(R.id.text_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = login.getSupportFragmentManager().findFragmentByTag(login.getString(R.string.tag_registration_fragment));
        View v = form.getView();
        EditText email = v.findViewById(R.id.edit_login_email);
        email.requestFocus();
        System.out.println("HELP email vis=" + v.findViewById(R.id.help_dialog_email).getVisibility()
                + " text=" + ((TextView) v.findViewById(R.id.help_dialog_email).findViewById(R.id.help_dialog_text)).getText());
        email.setText("nieuw@example.nl");
        ((EditText) v.findViewById(R.id.edit_client_number)).setText("0087654321");
        ((EditText) v.findViewById(R.id.edit_postcode)).setText("2511BB");
        ((EditText) v.findViewById(R.id.edit_housenumber)).setText("7");
        v.findViewById(R.id.text_conditions_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("COND title=" + ((TextView) login.findViewById(R.id.text_dialog_title)).getText());
        System.out.println("COND content=" + ((TextView) login.findViewById(R.id.text_condtions_content)).getText());
        login.findViewById(R.id.scroll_view).scrollTo(0, 50);
        login.findViewById(R.id.scroll_view).scrollTo(0, 60);
        System.out.println("divider vis=" + login.findViewById(R.id.divider).getVisibility());
        login.findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after close title=" + login.findViewById(R.id.text_dialog_title));
        System.out.println("btn enabled=" + v.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) v.findViewById(R.id.checkbox_conditions)).setChecked(true);
        System.out.println("btn enabled=" + v.findViewById(R.id.btn_register).isEnabled());
        v.findViewById(R.id.btn_register).performClick();
        StandIn.await(() -> !StandIn.server.outbox().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("CONF=" + login.findViewById(R.id.text_confirmation));
        Map<String, String> mail = StandIn.server.outbox().get(0);
        System.out.println("MAIL " + mail);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mail.get("link")));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        System.out.println("RESOLVE " + (ri == null ? null : ri.activityInfo.name));
        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class, link).setup().get();
        TextView regex = confirm.findViewById(R.id.confirm_password_regex_textview);
        StandIn.await(() -> regex.getText().length() > 0);
        System.out.println("POLICY " + regex.getText());
        ((EditText) confirm.findViewById(R.id.edit_password)).setText("Nieuw1234");
        confirm.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        System.out.println("NEXT " + shadowOf(confirm).getNextStartedActivity());
    }
}
