package com.eltetix.ivattenfall.dashboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    static String panel(LandscapeDataPageActivity l) {
        int[] ids = {R.id.leftTopField, R.id.leftBottomField, R.id.leftBottomUnit, R.id.rightTopField, R.id.rightBottomField, R.id.bottomField};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) l.findViewById(id)).getText()).append(" | ");
        RecyclerView r = l.findViewById(R.id.recyclerView);
        b.append(" items=").append(r.getAdapter() == null ? -1 : r.getAdapter().getItemCount());
        return b.toString();
    }

    @Test
    public void landscape() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        main.findViewById(R.id.button_graph).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        LandscapeDataPageActivity l = Robolectric.buildActivity(LandscapeDataPageActivity.class, i).setup().get();
        RecyclerView r = l.findViewById(R.id.recyclerView);
        StandIn.await(() -> r.getAdapter() != null);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P0 " + panel(l));
        Spinner interval = l.findViewById(R.id.intervalSelectorSpinner);
        System.out.println("INTERVALS " + interval.getAdapter().getCount());
        Object a0 = r.getAdapter();
        interval.setSelection(1);
        StandIn.await(() -> r.getAdapter() != a0);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P1 week " + panel(l));
        Object a1 = r.getAdapter();
        interval.setSelection(2);
        StandIn.await(() -> r.getAdapter() != a1);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P2 day " + panel(l));
        l.findViewById(R.id.euroUnitButton).performClick();
        System.out.println("P2 euro(disabled?) " + panel(l));
        Object a2 = r.getAdapter();
        interval.setSelection(0);
        StandIn.await(() -> r.getAdapter() != a2);
        Thread.sleep(500); StandIn.await(() -> true);
        l.findViewById(R.id.euroUnitButton).performClick();
        System.out.println("P3 month euro " + panel(l));
        Spinner graph = l.findViewById(R.id.graphSelectorSpinner);
        System.out.println("GRAPHS " + graph.getAdapter().getCount());
        Object a3 = r.getAdapter();
        graph.setSelection(1);
        StandIn.await(() -> r.getAdapter() != a3);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P4 compare " + panel(l));
        Object a4 = r.getAdapter();
        graph.setSelection(2);
        StandIn.await(() -> r.getAdapter() != a4);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P5 households " + panel(l));
        Object a5 = r.getAdapter();
        graph.setSelection(3);
        StandIn.await(() -> r.getAdapter() != a5);
        Thread.sleep(500); StandIn.await(() -> true);
        System.out.println("P6 delivery " + panel(l));
        l.findViewById(R.id.backButton).performClick();
        System.out.println("BACK " + shadowOf(l).getNextStartedActivity());
    }
}
