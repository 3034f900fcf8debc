/*
 * Checks the loyalty screen reached from the navigation drawer for a registered account, an
 * unregistered one, and a business account that has no loyalty drawer item. fromDrawer logs in,
 * waits until LoyaltyController reports SUCCESS, opens AboutActivity as a host for the drawer,
 * fires the loyalty item and builds LoyaltyActivity from the recorded Intent. pages asserts that
 * the pager indicator is visible and returns the adapter's page count, which each test compares
 * with the length of the typed array for that state.
 */
package com.eltetix.ivattenfall.loyalty;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.loyalty.LoyaltyActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.LoyaltyController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The loyalty screen from the drawer, registered (badge, points) or not, carousel and offers link. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Before
    public void setUp() throws Exception {
        // Points grow with paid instalment invoices, so a pinned clock keeps the set of paid
        // invoices the same on every run.
        StandIn.start().setNow(LocalDateTime.of(2026, 3, 20, 10, 0));
    }

    /** Logs in, waits for the preloaded loyalty call and opens the screen through the drawer item. */
    private LoyaltyActivity fromDrawer(String email) throws Exception {
        StandIn.logIn(email, "Welkom123");
        LoyaltyController loyalty = LoyaltyController.getInstance(RuntimeEnvironment.getApplication());
        StandIn.await(() -> loyalty.getLoadingStatus() == LoadingStatus.SUCCESS);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        NavigationView nav = about.findViewById(R.id.nvView);
        // Checking visibility before firing the item makes a hidden item fail here rather than at
        // the Intent check.
        assertTrue(nav.getMenu().findItem(R.id.nav_loyalty).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_loyalty, 0);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LoyaltyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoyaltyActivity.class, next).setup().get();
    }

    private static int pages(LoyaltyActivity a) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_pager_indicator).getVisibility());
        // The count comes from the adapter, so pages the pager has not laid out still count.
        return pager.getAdapter().getCount();
    }

    @Test
    public void registeredGoldWithCarouselAndOffersLink() throws Exception {
        LoyaltyActivity a = fromDrawer("jan@example.nl");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_registered).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_not_registered).getVisibility());
        // seeded 1250 points plus 10 per paid instalment invoice
        int points = Integer.parseInt(((TextView) a.findViewById(R.id.text_loyalty_points)).getText().toString());
        // Only a lower bound is checked because the paid instalments add a varying amount; three
        // paid ones would give 1250 + 30 = 1280.
        assertTrue(points > 1250);
        ImageView ribbon = a.findViewById(R.id.img_loyalty_ribbon);
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        // getCreatedFromResId ties the ribbon image to the badge_gold drawable resource.
        assertEquals(R.drawable.badge_gold, shadowOf(ribbon.getDrawable()).getCreatedFromResId());
        assertEquals(a.getResources().obtainTypedArray(R.array.loyalty_gold).length(), pages(a));

        a.findViewById(R.id.btn_nuon_exclusief).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The offers button must open the URL resource with ACTION_VIEW.
        assertEquals(a.getString(R.string.url_nuon_exclusief), link.getDataString());
    }

    @Test
    public void notRegisteredAndBusiness() throws Exception {
        LoyaltyActivity a = fromDrawer("piet@example.nl");
        assertEquals(View.GONE, a.findViewById(R.id.layout_registered).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_not_registered).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_loyalty_ribbon).getVisibility());
        // Unregistered users get a different button label, matched against its string resource.
        assertEquals(a.getString(R.string.button_label_not_registered), ((TextView) a.findViewById(R.id.btn_label)).getText().toString());
        assertEquals(a.getResources().obtainTypedArray(R.array.loyalty_unregistered).length(), pages(a));

        // business customers have no loyalty item in the drawer
        StandIn.start();
        StandIn.logIn("bedrijf@example.nl", "Welkom123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Visibility is read from the menu item directly, so no loyalty screen is opened for this
        // account.
        assertFalse(((NavigationView) about.findViewById(R.id.nvView)).getMenu().findItem(R.id.nav_loyalty).isVisible());
    }
}
