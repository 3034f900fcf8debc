/*
 * Drives the invoice screens under Robolectric with the clock pinned in setUp, checking the open
 * and upcoming amounts, the open and paid lists, the help text, the detail screen with its
 * payments, the timed chat offer and the dunning-lock state. Most tests log in through StandIn,
 * wait until InvoiceController reports LoadingStatus.SUCCESS and only then build InvoiceActivity,
 * so the screen reads data that is already loaded; the last test reverses that order on purpose.
 * The detail helper turns a row click into the recorded Intent and builds InvoiceDetailActivity
 * from it.
 */
package com.eltetix.ivattenfall.invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceDetailActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.InvoiceController;
import com.eltetix.ivattenfall.controller.LoadingStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDateTime;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Open amount, upcoming, open and paid invoices, detail with payments, help and chat offer. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Pinning the clock ties the month names and amounts asserted below to a known day rather
        // than to the day the suite runs.
        StandIn.start().setNow(LocalDateTime.of(2026, 3, 20, 10, 0));
    }

    private InvoiceActivity open(String email) throws Exception {
        StandIn.logIn(email, "Welkom123");
        // Waiting for SUCCESS before building the activity means setup() renders with invoices
        // already loaded; building first leaves the screen to fill itself later, which is the case
        // dunningLockShownOnceLoaded covers.
        StandIn.await(() -> InvoiceController.getInstance(app).getLoadingStatus() == LoadingStatus.SUCCESS);
        return Robolectric.buildActivity(InvoiceActivity.class).setup().get();
    }

    private InvoiceDetailActivity detail(InvoiceActivity a, View row) {
        // Robolectric records started activities instead of launching them, so the Intent from the
        // row click is read back and the detail activity is built from it by hand.
        row.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(InvoiceDetailActivity.class, i).setup().get();
    }

    @Test
    public void invoicesAndPayments() throws Exception {
        InvoiceActivity a = open("jan@example.nl");
        View root = a.findViewById(R.id.layout_root);
        // March is unpaid at the amount before last week's change; April comes at the new amount
        assertEquals("€220,00", text(root, R.id.text_open_amount));
        assertEquals("€235,00", text(root, R.id.text_upcoming_payment_amount));
        ViewGroup open = a.findViewById(R.id.layout_open_invoices);
        ViewGroup paid = a.findViewById(R.id.layout_payed_invoices);
        // Index 1 holds the invoice row that is checked in the open list; the paid list and the
        // payments list below are read at the same index.
        assertEquals(2, open.getChildCount());
        assertEquals("Termijnbedrag maart 2026", text(open.getChildAt(1), R.id.text_invoice_type));
        // paid: newest first
        assertEquals("Termijnbedrag februari 2026", text(paid.getChildAt(1), R.id.text_invoice_type));

        a.findViewById(R.id.button_invoice_help).performClick();
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag can
        // find the help fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment help = a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.tagr_help_text_fragment));
        // The help text writes the upcoming amount with a space after the euro sign, unlike the
        // amount field above, so both formats are pinned.
        assertTrue(text(help.getView(), R.id.content_text).contains("€ 235,00 betaalt u uiterlijk 15 april 2026"));

        // The paid invoice's detail must show the payments section with a received row and its
        // date.
        InvoiceDetailActivity d = detail(a, paid.getChildAt(1));
        ViewGroup payments = d.findViewById(R.id.layout_payments);
        assertEquals(View.VISIBLE, payments.getVisibility());
        assertEquals(a.getString(R.string.received_by_nuon), text(payments.getChildAt(1), R.id.text_invoice_type));
        assertEquals("14 februari 2026", text(payments.getChildAt(1), R.id.text_invoice_date));

        d = detail(a, open.getChildAt(1));
        // The open invoice's detail repeats the open amount from the overview and hides the
        // payments section.
        assertEquals("€220,00", text(d.findViewById(R.id.content_frame), R.id.text_amount));
        assertEquals(View.GONE, d.findViewById(R.id.layout_payments).getVisibility());
    }

    @Test
    public void chatOfferOncePerInterval() throws Exception {
        InvoiceActivity a = open("jan@example.nl");
        // Clearing recorded dialogs makes getLatestAlertDialog see only a dialog raised by this
        // screen.
        ShadowAlertDialog.reset();
        // No dialog at 29 seconds and one after a further second pins the offer delay to 30
        // seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kunnen we je helpen?", shadowOf(offer).getTitle().toString());
        // Accepting the offer must start ClientServiceActivity with the messaging-assistance extra
        // set; the default of false in getBooleanExtra makes a missing extra fail the check.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ClientServiceActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra(a.getString(R.string.messaging_assistance_bundlekey), false));

        // back on the page within the 60 s interval: no second offer
        ShadowAlertDialog.reset();
        // A fresh InvoiceActivity idled 31 seconds, past the 30-second delay, must raise nothing
        // because the offer was already made within the interval.
        Robolectric.buildActivity(InvoiceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dunningLockShownOnceLoaded() throws Exception {
        open("bedrijf@example.nl");
        // the screen opened while the invoices are still loading fills itself when they arrive
        InvoiceController.getInstance(app).requestInvoices(app, null);
        InvoiceActivity a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        StandIn.await(() -> InvoiceController.getInstance(app).getLoadingStatus() == LoadingStatus.SUCCESS);
        ViewGroup root = a.findViewById(R.id.layout_root);
        // For this account the root holds a single TextView with the dunning-lock reason in place
        // of the invoice lists.
        assertEquals(1, root.getChildCount());
        assertEquals(a.getString(R.string.reason_invoice_dunning_lock), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
