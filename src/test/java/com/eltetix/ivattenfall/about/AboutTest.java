/*
 * Checks the about screen against the app's string resources. After a login through StandIn, the
 * about screen is reached from the loyalty screen's navigation drawer. Each row tap must start
 * TextOnlyActivity, whose title, body text and link view are then compared with the resources.
 * Every next screen is built from the intent that Robolectric recorded as started, so it gets
 * exactly what the previous screen sent.
 */
package com.eltetix.ivattenfall.about;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.loyalty.LoyaltyActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The about screen's four rows open their text pages; privacy has its link; the version shows. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh StubServer and logged-out controllers, so no login or stored
        // change carries over between tests.
        StandIn.start();
    }

    /** Taps the row and starts the text page with the intent the about screen sent. */
    private static TextOnlyActivity page(AboutActivity about, int row) {
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // intent of its own tap. A row that starts nothing makes next null, and the following line
        // fails with a NullPointerException.
        about.findViewById(row).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(TextOnlyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TextOnlyActivity.class, next).setup().get();
    }

    @Test
    public void fourRowsOpenTheirTexts() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        LoyaltyActivity from = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        ((NavigationView) from.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // The drawer's nav_about action must start AboutActivity; its intent is replayed to build
        // that screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();

        // The three arrays are paired by index. The two rows checked in the loop show a plain text
        // page, with the title and body taken from resources and the link view GONE.
        int[] rows = {R.id.text_calculations, R.id.text_saving_goal};
        int[] titles = {R.string.about_calculations, R.string.about_saving_goal};
        int[] texts = {R.string.about_calculations_text, R.string.about_saving_goal_text};
        for (int i = 0; i < rows.length; i++) {
            TextOnlyActivity t = page(about, rows[i]);
            assertEquals(about.getString(titles[i]), t.getSupportActionBar().getTitle().toString());
            assertEquals(about.getString(texts[i]), text(t, R.id.text_only_content));
            assertEquals(View.GONE, t.findViewById(R.id.text_only_link).getVisibility());
        }

        // The version page gets the same title check, but only the start of its body is fixed.
        TextOnlyActivity version = page(about, R.id.text_version);
        assertEquals(about.getString(R.string.about_version), version.getSupportActionBar().getTitle().toString());
        // Only the first line, "Versie 1.0" followed by a newline, is asserted; the rest of the
        // text is not checked.
        assertTrue(text(version, R.id.text_only_content).startsWith("Versie 1.0\n"));

        TextOnlyActivity privacy = page(about, R.id.text_privacy_statement);
        assertEquals(about.getString(R.string.about_privacy_statement), privacy.getSupportActionBar().getTitle().toString());
        assertEquals(about.getString(R.string.about_privacy_statement_text), text(privacy, R.id.text_only_content));
        // On the privacy page the link is offered. Tapping it must start an ACTION_VIEW intent
        // whose data string equals the url_privacy_statement resource.
        privacy.findViewById(R.id.text_only_link).performClick();
        Intent link = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.url_privacy_statement), link.getDataString());
    }
}
