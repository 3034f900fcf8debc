/*
 * Tests the landscape graphs screen reached from a dashboard card: which graph and intervals it
 * offers, how the bar count follows the chosen interval, and the euro/unit toggle. open logs in,
 * moves the pager to a card, presses the graph button and builds the graph activity from the
 * started intent. pick changes a spinner and waits until the RecyclerView gets a different
 * adapter, because each selection installs a new adapter once its data has arrived. The fields l
 * and bars are set again by every open, so a second open in one test points them at the new
 * screen.
 */
package com.eltetix.ivattenfall.dashboard;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.landscape.LandscapeDataPageActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {

    private LandscapeDataPageActivity l;
    private RecyclerView bars;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Logs in, swipes the dashboard to the given card and opens the graphs with its button. */
    private void open(String email, int card) throws Exception {
        StandIn.logIn(email, "Welkom123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        // a swipe makes the card's product the current one
        ((ViewPager) main.findViewById(R.id.dashboard_pager)).setCurrentItem(1);
        ((ViewPager) main.findViewById(R.id.dashboard_pager)).setCurrentItem(card);
        main.findViewById(R.id.button_graph).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        l = Robolectric.buildActivity(LandscapeDataPageActivity.class, intent).setup().get();
        bars = l.findViewById(R.id.recyclerView);
        // The bar adapter is installed only after the graph data arrives.
        StandIn.await(() -> bars.getAdapter() != null);
        // Idling 500 ms lets delayed layout and label updates finish before texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void pick(int spinner, int position) throws Exception {
        // The old adapter is compared by identity, so a selection that kept the same adapter
        // instance would never satisfy the wait.
        Object before = bars.getAdapter();
        ((Spinner) l.findViewById(spinner)).setSelection(position);
        StandIn.await(() -> bars.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String text(int id) {
        return ((TextView) l.findViewById(id)).getText().toString();
    }

    private int intervals() {
        return ((Spinner) l.findViewById(R.id.intervalSelectorSpinner)).getAdapter().getCount();
    }

    @Test
    public void graphsOfTheDashboardCard() throws Exception {
        open("jan@example.nl", 3);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // the electricity compare card opens the monthly comparison of last and this year
        assertEquals(12, bars.getAdapter().getItemCount());
        assertEquals(String.valueOf(year - 1), text(R.id.leftTopField));
        assertEquals(String.valueOf(year), text(R.id.rightTopField));
        assertTrue(Integer.parseInt(text(R.id.rightBottomField)) > 0);

        pick(R.id.intervalSelectorSpinner, 1);
        // Weekly intervals give at least 51 bars for the comparison.
        assertTrue(bars.getAdapter().getItemCount() >= 51);

        // usage by month, then in euros
        pick(R.id.graphSelectorSpinner, 0);
        pick(R.id.intervalSelectorSpinner, 0);
        String kwh = text(R.id.leftBottomField);
        l.findViewById(R.id.euroUnitButton).performClick();
        assertEquals(View.VISIBLE, l.findViewById(R.id.leftBottomEuro).getVisibility());
        // Switching to euros shows the euro sign and changes the figure, so the kWh text read
        // before must differ.
        assertNotEquals(kwh, text(R.id.leftBottomField));

        l.findViewById(R.id.backButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void daysOnlyWithIntervalConsentAndInUnits() throws Exception {
        open("jan@example.nl", 0);
        // This account has interval consent, so three intervals are offered; position 2 gives at
        // least 90 bars, and the euro button is disabled for that interval.
        assertEquals(3, intervals());
        pick(R.id.intervalSelectorSpinner, 2);
        assertTrue(bars.getAdapter().getItemCount() >= 90);
        View euro = l.findViewById(R.id.euroUnitButton);
        assertFalse(euro.isEnabled());
        pick(R.id.graphSelectorSpinner, 1);
        // comparisons have no days: the interval goes back to months
        assertEquals(2, intervals());
        StandIn.await(() -> bars.getAdapter().getItemCount() == 12);
        assertTrue(euro.isEnabled());

        // no consent for interval data: months and weeks only
        open("piet@example.nl", 0);
        // Without interval consent only two intervals are offered, even on the usage graph.
        assertEquals(2, intervals());
    }
}
