package com.eltetix.ivattenfall.dashboard;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.fragments.DashboardPortraitFragment;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.adapter.DashboardPagerAdapter;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.model.core.CoreProduct;
import com.eltetix.ivattenfall.model.core.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    static String digits(View root, int id) {
        LinearLayout l = root.findViewById(id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getChildCount(); i++) b.append(((TextView) l.getChildAt(i)).getText());
        return b.toString();
    }

    @Test
    public void dashboard() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        for (Product p : ProductController.getInstance().getProducts()) {
            CoreProduct c = UsageController.getInstance().data.getProduct(p);
            System.out.println("USAGE " + p + " tillNow=" + c.usageTillNow + " prev=" + c.usagePreviousYear + " fc=" + c.forecastThisYear + " bench=" + c.benchmarkThisYear);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().visible();
        MainActivity a = c.get();
        StandIn.await(() -> true);
        ViewPager pager = a.findViewById(R.id.dashboard_pager);
        DashboardPagerAdapter ad = (DashboardPagerAdapter) pager.getAdapter();
        System.out.println("PAGES " + ad.getCount());
        for (int i = 0; i < ad.getCount(); i++) {
            DashboardPortraitFragment f = (DashboardPortraitFragment) ad.fragments[i];
            System.out.println("PAGE " + i + " " + f.getClass().getSimpleName() + " " + f.config.product + " " + f.config.graphType + " L=" + f.config.getLeftValue() + " R=" + f.config.getRightValue() + " added=" + f.isAdded());
            if (f.getView() != null) System.out.println("   digits " + digits(f.getView(), R.id.layout_counter_left) + " / " + digits(f.getView(), R.id.layout_counter_right));
        }
        System.out.println("TITLE " + ((TextView) a.findViewById(R.id.product_title)).getText() + " SUB " + ((TextView) a.findViewById(R.id.subtitle)).getText());
        System.out.println("BBP " + ((TextView) a.findViewById(R.id.text_termijnbedrag)).getText());
        TextView sg = a.findViewById(R.id.text_saving_goal);
        System.out.println("SMILEY alpha=" + sg.getAlpha() + " drawables=" + java.util.Arrays.toString(sg.getCompoundDrawables()));
        DashboardPortraitFragment f0 = (DashboardPortraitFragment) ad.fragments[0];
        if (f0.getView() != null) {
            f0.getView().performClick();
            System.out.println("AFTER TAP L=" + f0.config.getLeftValue() + " digits " + digits(f0.getView(), R.id.layout_counter_left));
        }
        a.findViewById(R.id.button_info).performClick();
        StandIn.await(() -> true);
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        System.out.println("PUSH " + a.getSharedPreferences("notifications", 0).getAll());
        System.out.println("OUTBOX " + StandIn.server.outbox());
        a.findViewById(R.id.button_graph).performClick();
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
