package com.eltetix.ivattenfall.invoice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        StandIn.await(() -> InvoiceController.getInstance(RuntimeEnvironment.getApplication()).getLoadingStatus() == LoadingStatus.SUCCESS);
        InvoiceActivity a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        LinearLayout paid = a.findViewById(R.id.layout_payed_invoices);
        paid.getChildAt(1).performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        InvoiceDetailActivity d = Robolectric.buildActivity(InvoiceDetailActivity.class, i).setup().get();
        dump(d.findViewById(R.id.content_frame), "");
        paid.getChildAt(3).performClick();
        i = shadowOf(a).getNextStartedActivity();
        d = Robolectric.buildActivity(InvoiceDetailActivity.class, i).setup().get();
        dump(d.findViewById(R.id.content_frame), "");
        a.findViewById(R.id.button_invoice_help).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dump(a.findViewById(R.id.content_frame), "H ");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        android.app.Dialog dl = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dl + " " + (dl == null ? "" : shadowOf((android.app.AlertDialog) dl).getTitle() + " / " + shadowOf((android.app.AlertDialog) dl).getMessage()));
        ((android.app.AlertDialog) dl).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        i = shadowOf(a).getNextStartedActivity();
        System.out.println("CHAT " + i + " " + i.getExtras());
    }

    @Test
    public void exploreBedrijf() throws Exception {
        StandIn.logIn("bedrijf@example.nl", "Welkom123");
        StandIn.await(() -> InvoiceController.getInstance(RuntimeEnvironment.getApplication()).getLoadingStatus() == LoadingStatus.SUCCESS);
        InvoiceActivity a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        dump(a.findViewById(R.id.content_frame), "B ");
    }
}
