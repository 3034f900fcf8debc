/*
 * Checks the contract overview screen and the detail screens it opens, for a household account
 * with electricity and gas and for a business account with heat, heat water and other costs. setUp
 * starts StandIn with a fixed current moment, so the figures that depend on the date come out the
 * same on every run. contracts logs in and waits until ContractController reports rebuilt
 * contracts. tap clicks a view and builds whatever activity the click started, so each assertion
 * reads text from a freshly created screen. The disclaimer's bullets are checked per account, and
 * the two accounts expect opposite bullets.
 */
package com.eltetix.ivattenfall.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.contract.ContractActivity;
import com.eltetix.ivattenfall.MVP.activities.contract.ContractRatesActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The portfolio's products with their costs, each product's screen, rates and disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Before
    public void setUp() throws Exception {
        // Without a fixed clock the per-day and per-period amounts asserted below could shift with
        // the day the tests run.
        StandIn.start().setNow(LocalDateTime.of(2026, 3, 20, 10, 0));
    }

    private ContractActivity contracts(String email) throws Exception {
        StandIn.logIn(email, "Welkom123");
        ContractActivity a = Robolectric.buildActivity(ContractActivity.class).setup().get();
        // The screen is built before the contract data is ready; waiting here makes the texts read
        // afterwards come from the rebuilt contracts.
        StandIn.await(() -> ContractController.getInstance().hasRebuildContracts());
        return a;
    }

    /** Clicks the view and starts the screen it asks for (null when it asks for none). */
    @SuppressWarnings("unchecked")
    private static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Idling the main looper runs work that the click posted, so an activity started that way
        // is recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        // The started screen is rebuilt from the class name in the intent's component, and the
        // intent itself is passed along so its extras reach the new activity. This needs an
        // explicit intent with a component set. A null return lets callers assert that the click
        // opened no screen.
        return i == null ? null : Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    @Test
    public void electricityAndGas() throws Exception {
        ContractActivity a = contracts("jan@example.nl");
        assertEquals("Stroom Vast 3 jaar", text(a, R.id.electicity_text));
        assertEquals("Gas Vast 3 jaar", text(a, R.id.gas_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_totalCostLayout).getVisibility());
        // Other costs are hidden for this account, while the business test below taps the same row
        // and expects a screen.
        assertEquals(View.GONE, a.findViewById(R.id.layout_other).getVisibility());

        Activity e = tap(a, R.id.layout_meter_electricity);
        // evening tariff: high and low rows plus the solar bonus; fixed lines per day
        assertEquals(3, ((ViewGroup) e.findViewById(R.id.variable_rate_entries_layout)).getChildCount());
        View fixed = e.findViewById(R.id.fixedCostEntry);
        // The fixed cost line is 365 days at a daily tariff: 0.205479 × 365 = 74.9998, which
        // rounds to the 75,00 asserted next.
        assertEquals("365", text(fixed, R.id.quantityAmountTextView));
        assertEquals("€ 0,205479", text(fixed, R.id.tariffAmountTextView));
        assertEquals("75,00", text(fixed, R.id.amountTextView));
        assertEquals("258,00", text(e.findViewById(R.id.gridMaintainerCostEntry), R.id.amountTextView));
        assertTrue(text(e, R.id.nbl_line_1).contains("10%"));
        // The rates row on the electricity screen opens a ContractRatesActivity.
        assertTrue(tap(e, R.id.rates_layout) instanceof ContractRatesActivity);

        Activity g = tap(a, R.id.layout_meter_gas);
        // The gas grid tariff is per day as well: 0.591781 × 365 ≈ 216.00 for a year.
        assertEquals("€ 0,591781", text(g.findViewById(R.id.gridMaintainerCostEntry), R.id.tariffAmountTextView));

        Activity t = tap(a, R.id.layout_disclaimer);
        assertTrue(t instanceof TextOnlyActivity);
        String disclaimer = t.getIntent().getStringExtra("text");
        assertTrue(disclaimer.contains(a.getString(R.string.disclaimer_bullet_1)));
        // Bullet 1 appears in this account's disclaimer and bullet 6 does not;
        // heatWaterAndOtherCosts asserts the reverse for the business account.
        assertFalse(disclaimer.contains(a.getString(R.string.disclaimer_bullet_6)));
    }

    @Test
    public void heatWaterAndOtherCosts() throws Exception {
        ContractActivity a = contracts("bedrijf@example.nl");
        // The business account shows no total cost block, unlike the household account above.
        assertEquals(View.GONE, a.findViewById(R.id.layout_totalCostLayout).getVisibility());

        Activity h = tap(a, R.id.layout_meter_heat);
        assertEquals("€ 30,25", text(h, R.id.text_contract_fixed_cost));
        // The help button starts no activity, so tap returns null; the help text is instead shown
        // in a fragment found by its tag.
        assertNull(tap(h, R.id.help_button_energy_delivery));
        Fragment help = ((FragmentActivity) h).getSupportFragmentManager().findFragmentByTag(h.getString(R.string.tagr_help_text_fragment));
        assertEquals(h.getString(R.string.info_heat_delivery), text(help.getView(), R.id.content_text));

        // The heat water total is formatted with four decimals, unlike the two used on other cost
        // lines.
        assertEquals("€ 1,6000", text(tap(a, R.id.layout_meter_heat_water), R.id.text_contract_total));

        Activity o = tap(a, R.id.layout_other);
        assertEquals("12", text(o, R.id.quantityAmountTextView));
        // Other costs are 12 units totalling 18,00, which is 1,50 per unit.
        assertEquals("18,00", text(o, R.id.amountTextView));

        String disclaimer = tap(a, R.id.layout_disclaimer).getIntent().getStringExtra("text");
        assertFalse(disclaimer.contains(a.getString(R.string.disclaimer_bullet_1)));
        assertTrue(disclaimer.contains(a.getString(R.string.disclaimer_bullet_6)));
    }
}
