/*
 * Drives the saving-goal screens under Robolectric, following each screen change by taking the
 * intent the previous activity started and building the next activity from it. One test goes from
 * the dashboard's goal view through the progress screen and the edit screen, where two scales are
 * scrolled, then back to progress. It then checks the saved values through a freshly reset
 * SavingGoalController and opens a lighting tip. The other test stores a goal date first, so
 * tapping edit shows a confirm dialog; it checks that cancelling starts nothing and that
 * confirming starts the edit screen.
 */
package com.eltetix.ivattenfall.savinggoal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalEditActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingTipsActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.StandIn;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.fragment.DashboardSettingsFragment;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.eltetix.ivattenfall.StandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Saving goal: progress screen, editing with the sliders, tips. */
@RunWith(RobolectricTestRunner.class)
public class SavingGoalTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Takes the next started intent of from, which removes it, so a second call sees the following
     * start. It fails unless that intent targets screen, then builds the activity from it through
     * setup and visible. If nothing was started, intent is null and the getComponent call throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Scrolls a product's 0-15 % scale to the given percentage, as a finger would. */
    private static void slide(Activity edit, int row, int percent) {
        View layout = edit.findViewById(row);
        HorizontalScrollView scroll = layout.findViewById(R.id.selector_scroll);
        DisplayMetrics m = edit.getResources().getDisplayMetrics();
        // y is the scroll content width less the screen width, taken as twice the halved width so
        // an odd width loses one pixel; for example, a 3000 px scale on a 1080 px screen gives y =
        // 1920.
        float y = scroll.getChildAt(0).getWidth() - 2 * (m.widthPixels / 2);
        // The offset is (percent*5+2)/80 of y, rounded up: for 8 % that is 42/80, so with y = 1920
        // the view scrolls to 1008; 5 % gives 27/80, which is 648.
        scroll.scrollTo((int) Math.ceil((percent * 5 + 2) * y / 80), 0);
        // Fails at once if the scroll lands the box on any value other than the requested
        // percentage.
        assertEquals(percent + " %", text(layout, R.id.box_text));
    }

    @Test
    public void goalFromSmileyEditedWithSlidersAndTips() throws Exception {
        StandIn.logIn("jan@example.nl", "Welkom123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        TextView smiley = main.findViewById(R.id.text_saving_goal);
        // The goal view is clicked only after StandIn.await sees its alpha reach 1.
        StandIn.await(() -> smiley.getAlpha() == 1f);
        smiley.performClick();
        SavingGoalActivity goal = next(main, SavingGoalActivity.class);
        // A new goal reads 0,0%, with a comma as the decimal mark.
        assertEquals("0,0%", text(goal.getWindow().getDecorView(), R.id.text_goal));
        assertEquals(View.VISIBLE, goal.findViewById(R.id.layout_right_gas).getVisibility());
        String expected = text(goal.getWindow().getDecorView(), R.id.text_right_electricity);
        // The electricity figure must be a euro amount with two decimals, possibly negative, and
        // not zero; the actual text is the failure message.
        assertTrue(expected, expected.matches("€ -?\\d+,\\d\\d") && !expected.equals("€ 0,00"));

        goal.findViewById(R.id.layout_edit).performClick();
        SavingGoalEditActivity edit = next(goal, SavingGoalEditActivity.class);
        // Electricity is set to 8 % and gas to 5 %; the combined goal shown after saving is
        // expected to fall between the two.
        slide(edit, R.id.layout_electricity, 8);
        slide(edit, R.id.layout_gas, 5);
        edit.findViewById(R.id.button_save).performClick();
        goal = next(edit, SavingGoalActivity.class);
        // The goal text becomes a float by dropping the percent sign and turning the decimal comma
        // into a point, so 6,4% becomes 6.4.
        float total = Float.parseFloat(text(goal.getWindow().getDecorView(), R.id.text_goal).replace("%", "").replace(",", "."));
        // Both bounds are strict: a total equal to either input, 5 or 8, fails.
        assertTrue("total " + total, total > 5 && total < 8);

        // stored in the local database: a fresh controller reads the goal back
        SavingGoalController.resetController();
        // A one-element array lets the callback set a flag that the await below polls.
        boolean[] loaded = new boolean[1];
        SavingGoalController.getInstance().loadSavingGoalFromDatabase(goal, () -> loaded[0] = true);
        StandIn.await(() -> loaded[0]);
        // The attributes come back as strings equal to the chosen percentages.
        assertEquals("8", SavingGoalController.getInstance().getSavingGoalAttribute(SavingGoalController.SAVING_GOAL_ELECTRICITY));
        assertEquals("5", SavingGoalController.getInstance().getSavingGoalAttribute(SavingGoalController.SAVING_GOAL_GAS));

        goal.findViewById(R.id.layout_tips).performClick();
        SavingTipsActivity tips = next(goal, SavingTipsActivity.class);
        ViewGroup lighting = tips.findViewById(R.id.layout_tips_lighting);
        // Child 1 of the lighting group must open entry 1 of tip_content_lighting.
        lighting.getChildAt(1).performClick();
        TextOnlyActivity tip = next(tips, TextOnlyActivity.class);
        assertEquals(tips.getResources().getStringArray(R.array.tip_content_lighting)[1],
                text(tip.getWindow().getDecorView(), R.id.text_only_content));
    }

    @Test
    public void existingGoalAsksBeforeEditingAndHomeArrowCloses() throws Exception {
        StandIn.logIn("piet@example.nl", "Welkom123");
        // With a goal date stored, the goal counts as existing, so the edit tap asks before going
        // on.
        SavingGoalController.getInstance().setSavingGoal(RuntimeEnvironment.getApplication(), SavingGoalController.SAVING_GOAL_DATE, "01-01-2024");
        SavingGoalActivity goal = Robolectric.buildActivity(SavingGoalActivity.class).setup().get();
        goal.findViewById(R.id.layout_edit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(goal.getString(R.string.sg_dialog_text), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);
        // After cancelling, no activity may have been started.
        assertNull(shadowOf(goal).getNextStartedActivity());
        goal.findViewById(R.id.layout_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
        // Confirming starts the edit screen; only its class is checked, and the activity is not
        // built.
        assertEquals(SavingGoalEditActivity.class.getName(), shadowOf(goal).getNextStartedActivity().getComponent().getClassName());

        // the toolbar's home arrow closes the settings screen
        DashboardSettingsFragment units = Robolectric.buildActivity(DashboardSettingsFragment.class).setup().get();
        // android.R.id.home is the menu item id that the toolbar's up arrow sends.
        shadowOf(units).clickMenuItem(android.R.id.home);
        assertTrue(units.isFinishing());
    }
}
