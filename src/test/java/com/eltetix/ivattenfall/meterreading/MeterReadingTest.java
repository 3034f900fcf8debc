package com.eltetix.ivattenfall.meterreading;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingDetailActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingListActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingManualActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterReadingModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void walk() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        for (MeterReadingModel m : MeterController.getInstance().getMeterReadings()) {
            System.out.println("R " + m.getType() + " " + m.getDate() + " " + m.getReading() + " " + m.getSource() + " id" + m.getId());
        }
        MeterReadingActivity start = Robolectric.buildActivity(MeterReadingActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("NEXT " + next);
        MeterReadingManualActivity manual = Robolectric.buildActivity(MeterReadingManualActivity.class, next).setup().get();
        System.out.println("E vis " + manual.findViewById(R.id.layout_meter_electricity).getVisibility() + " G " + manual.findViewById(R.id.layout_meter_gas).getVisibility()
            + " H " + manual.findViewById(R.id.layout_meter_heat).getVisibility());
        manual.findViewById(R.id.layout_meter_electricity).performClick();
        next = shadowOf(manual).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        MeterReadingDetailActivity detail = Robolectric.buildActivity(MeterReadingDetailActivity.class, next).setup().get();
        LinearLayout regs = detail.findViewById(R.id.layout_registers);
        System.out.println("regs " + regs.getChildCount());
        ((EditText) regs.getChildAt(0).findViewById(R.id.edit_register_value)).setText("40000");
        ((EditText) regs.getChildAt(1).findViewById(R.id.edit_register_value)).setText("41000");
        detail.findViewById(R.id.button_save).performClick();
        StandIn.await(() -> detail.isFinishing());
        next = shadowOf(detail).getNextStartedActivity();
        System.out.println("NEXT " + next);
        MeterReadingListActivity list = Robolectric.buildActivity(MeterReadingListActivity.class, next).setup().get();
        StandIn.await(() -> ((android.widget.ExpandableListView) list.findViewById(R.id.list_meter_readings)).getAdapter() != null);
        for (MeterReadingModel m : MeterController.getInstance().getMeterReadings()) {
            System.out.println("R " + m.getType() + " " + m.getDate() + " " + m.getReading() + " " + m.getSource() + " id" + m.getId());
        }
    }
}
