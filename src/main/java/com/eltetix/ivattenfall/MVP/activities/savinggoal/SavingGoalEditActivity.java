/*
 * Lets the user set a percentage saving goal for each energy product, pick the reference date and
 * open the reminder settings, then stores everything and returns to the saving-goal screen. For
 * each product the customer has, initBottomPart builds a horizontal 0 to 15 percent scale inside a
 * scroll view and scrolls it to the stored goal. Every scroll change turns the scroll offset into
 * a whole percentage, re-reads all four rows and asks SavingGoalController for a fresh
 * calculations map, which populateViews then renders. A date change fetches new data for that date
 * before re-rendering, and each row's unit icon toggles between euro and the product's unit.
 * Saving writes each percentage and the date to the controller, reports them to tracking and
 * navigates away.
 */
package com.eltetix.ivattenfall.MVP.activities.savinggoal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.ReminderActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.callback.DatePickerCallback;
import com.eltetix.ivattenfall.controller.callback.DoneListener;
import com.eltetix.ivattenfall.fragment.DatePickerSeparateFragment;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.widget.ObservableHorizontalScrollView;
import com.eltetix.ivattenfall.widget.ScrollViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Registers itself as the date dialog's DatePickerCallback, so picked dates arrive in onDateSet.
 */
public class SavingGoalEditActivity extends BaseActivity implements DatePickerCallback {

    private static final String TAG = SavingGoalEditActivity.class.getSimpleName();

    /**
     * Ticks on the scale, five per percent: 75 ticks cover 0 to 15 percent, and a label is drawn
     * at every fifth tick, giving 16 labels.
     */
    private final int numItems = 75; // 0-15 %
    /**
     * Offset of the scale's first value; with 0, the read-back math subtracts 2 ticks and the
     * scroll target subtracts nothing.
     */
    private final int startPoint = 0;

    private TextView textDate;
    private TextView textReminder;

    private RelativeLayout layoutElectricity;
    private RelativeLayout layoutGas;
    private RelativeLayout layoutHeat;
    private RelativeLayout layoutWater;
    /**
     * Collects the editing and non-editing line views of every visible product row.
     */
    private ArrayList<View> itemsToResizeHeight;

    /**
     * Set when the reminder screen is opened from this screen and cleared the next time
     * setReminderOn runs.
     */
    private boolean isReminderOpen;
    /**
     * Latest result from SavingGoalController, keyed first by product name (or
     * "saving-goal-total") and then by metric name; replaced after every scroll, date change and
     * save, and must be non-null before populateViews runs.
     */
    private HashMap<String, HashMap<String, Float>> calculations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views by id.
        setContentView(R.layout.fragment_edit_saving_goal);
        initToolbar(R.string.sg_saving_goal);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen state each time it becomes visible, including on return from the
        // reminder screen.
        TrackingHelper.trackAppState(getString(R.string.adms_state_saving_goal_edit));
    }

    private void initView() {
        itemsToResizeHeight = new ArrayList<>();
        textDate = (TextView) findViewById(R.id.text_date);
        textReminder = (TextView) findViewById(R.id.text_reminder);

        // Boolean.parseBoolean yields false for null or any text other than "true" in any case, so
        // a missing setting leaves the reminder label at its layout default.
        boolean notifyReminder = Boolean.parseBoolean(SettingsController.getInstance().getSettings("sg-notification-reminder"));

        if (notifyReminder){
            textReminder.setText(getResources().getString(R.string.sg_on));
        }

        findViewById(R.id.reminderRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes "saving-goal" as the "type" extra to ReminderActivity; the flag set below
                // records that the screen was opened from here.
                bundle.putString("type", "saving-goal");
                Navigator.toActivity(SavingGoalEditActivity.this, ReminderActivity.class, bundle);
                TrackingHelper.trackLink(getString(R.string.adms_interaction_settings_saving_goal_open), getString(R.string.adms_state_saving_goal));
                isReminderOpen = true;
            }
        });

        RelativeLayout layoutDate = (RelativeLayout) findViewById(R.id.layout_date);
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The picker is seeded with the date currently shown, in the dd-MM-yyyy text set
                // by onDateSet or taken from the controller.
                bundle.putString("date", textDate.getText().toString());
                DatePickerSeparateFragment dialogFragment = new DatePickerSeparateFragment();

                // The chosen date comes back through onDateSet on this activity.
                dialogFragment.setDateCallback(SavingGoalEditActivity.this);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        layoutDate.setClickable(true);


        // Fills in the stored date first, then builds the product rows and scrolls each to its
        // stored goal.
        textDate.setText(SavingGoalController.getInstance().getDate());
        initBottomPart();

        Button buttonSave = (Button) findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveSavingGoal();
            }
        });
    }

    private void initBottomPart() {
        layoutElectricity = (RelativeLayout) findViewById(R.id.layout_electricity);
        layoutGas = (RelativeLayout) findViewById(R.id.layout_gas);
        layoutHeat = (RelativeLayout) findViewById(R.id.layout_heat);
        layoutWater = (RelativeLayout) findViewById(R.id.layout_water);
        // Only products returned by getProductsOnly get a visible row; rows of other products keep
        // the visibility set in the layout. Each pass picks the icon, label, starting unit tag and
        // unit button drawable for its product.
        for (Product product : ProductController.getInstance().getProductsOnly()) {
            Drawable drawable = null;
            String productString = null;
            RelativeLayout layout = null;
            String startingUnit = null;
            int backgroundDrawable = -1;
            switch(product){

                case ELECTRICITY:
                    drawable = getResources().getDrawable(R.drawable.electricity_button);
                    productString = getResources().getString(R.string.sg_electricity);
                    layout = layoutElectricity;
                    layout.setVisibility(View.VISIBLE);
                    startingUnit = getResources().getString(R.string.sg_tag_electricity);
                    backgroundDrawable = R.drawable.sg_kwh_button;
                    break;
                case GAS:
                    drawable = getResources().getDrawable(R.drawable.gas_button);
                    productString = getResources().getString(R.string.sg_gas);
                    layout = layoutGas;
                    layout.setVisibility(View.VISIBLE);
                    startingUnit = getResources().getString(R.string.sg_tag_gas);
                    backgroundDrawable = R.drawable.sg_m3_button;
                    break;
                case HEAT:
                    drawable = getResources().getDrawable(R.drawable.heat_button);
                    productString = getResources().getString(R.string.sg_heat);
                    layout = layoutHeat;
                    layout.setVisibility(View.VISIBLE);
                    startingUnit = getResources().getString(R.string.sg_tag_heat);
                    backgroundDrawable = R.drawable.sg_gj_button;
                    break;

                case WATER:
                    drawable = getResources().getDrawable(R.drawable.water_button);
                    productString = getResources().getString(R.string.sg_water);
                    layout = layoutWater;
                    layout.setVisibility(View.VISIBLE);
                    startingUnit = getResources().getString(R.string.sg_tag_water);
                    backgroundDrawable = R.drawable.sg_m3_button;
                    break;
            }
            ((ImageView) layout.findViewById(R.id.icon_product)).setImageDrawable(drawable);
            ((TextView) layout.findViewById(R.id.text_product)).setText(productString);

            // The unit icon gets a toggle listener for its starting unit and button drawable, but
            // stays unclickable until populateViews has rendered calculations for the row.
            ImageView imageUnitType = (ImageView) layout.findViewById(R.id.icon_unit_type);
            imageUnitType.setOnClickListener(generateImageUnitClicklistener(startingUnit, backgroundDrawable));
            imageUnitType.setClickable(false);

            View layoutLineNotEditing = layout.findViewById(R.id.line_product_not_editing);
            itemsToResizeHeight.add(layoutLineNotEditing);

            View layoutLineEditing = layout.findViewById(R.id.line_product_editing);
            itemsToResizeHeight.add(layoutLineEditing);

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // widthPixels/2 is integer division, giving half the screen width in whole pixels;
            // this is the width of the spacers added at both ends of the scale, which
            // calculateAfterScrollChanged subtracts again.
            float screen_width = outMetrics.widthPixels/2;

            final RelativeLayout purpleBox = (RelativeLayout) layout.findViewById(R.id.box_purple);

            final TextView textBox = (TextView) layout.findViewById(R.id.box_text);
            textBox.setTypeface(Typefaces.RobotoRegular);
            // Each row starts at 0 % until setScrollPercentage or a scroll changes it;
            // calculateAfterScrollChanged parses this text back into an integer.
            textBox.setText("0 %");

            final ObservableHorizontalScrollView selectorScroll = (ObservableHorizontalScrollView) layout.findViewById(R.id.selector_scroll);
            selectorScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On touch down the box switches to its arrow background and slides up by 70 %
                    // of its measured height, so 100 px gives an offset of -70; fill-after holds
                    // it there until the finger lifts.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        purpleBox.setBackgroundResource(R.drawable.box_purple_arrow);

                        int h = purpleBox.getMeasuredHeight();
                        int offset = (int) ((double)h * -0.7);

                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, offset);
                        animation.setDuration(250);
                        animation.setFillAfter(true);
                        purpleBox.startAnimation(animation);

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // On lift or cancel the box moves back from the same offset to rest, with
                        // the plain background.
                        purpleBox.setBackgroundResource(R.drawable.box_purple);

                        int h = purpleBox.getMeasuredHeight();
                        int offset = (int) ((double)h * -0.7);

                        TranslateAnimation animation = new TranslateAnimation(0, 0, offset, 0);
                        animation.setDuration(250);
                        animation.setFillAfter(true);
                        purpleBox.startAnimation(animation);
                    }
                    // Returning false leaves the event unconsumed, so the scroll view still
                    // scrolls.
                    return false;
                }
            });

            selectorScroll.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableHorizontalScrollView scrollView, int i, int i1, int i2, int i3) {
                    // The reported offsets are ignored; the percentage is read back from
                    // getScrollX.
                    SavingGoalEditActivity.this.calculateAfterScrollChanged(textBox, selectorScroll);
                }
            });


            LinearLayout layoutScroll = (LinearLayout) layout.findViewById(R.id.layout_selector);

            RelativeLayout layoutImage;
            RelativeLayout.LayoutParams params;

            // Left spacer of half the screen width, holding the left scroll arrow at its right
            // edge.
            layoutImage = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)screen_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutImage.setLayoutParams(layoutParams);
            layoutScroll.addView(layoutImage);

            ImageView scrollLeft = new ImageView(this);
            scrollLeft.setImageResource(R.drawable.scroll_left);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutImage.addView(scrollLeft, params);

            // k runs from 0 to 75 inclusive and a label is added for every multiple of 5, so the
            // labels read 0 to 15 as k/5.
            for(int k = 0; k <= numItems; k++){
                if(k%5 == 0) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View contentLayout = inflater.inflate(R.layout.scroll_content_numbers, null);

                    TextView textView = (TextView) contentLayout.findViewById(R.id.number_text);
                    textView.setTypeface(Typefaces.RobotoBold);
                    textView.setText(k/5 + "");
                    layoutScroll.addView(contentLayout);
                }
            }

            // Right spacer, mirroring the left one, holding the right scroll arrow.
            RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams((int)screen_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout layoutScrollRight = new RelativeLayout(this);
            layoutScrollRight.setLayoutParams(layoutParamsRight);
            ImageView scrollRight = new ImageView(this);
            scrollRight.setImageResource(R.drawable.scroll_right);
            layoutScrollRight.addView(scrollRight);
            layoutScroll.addView(layoutScrollRight);

            // Runs after all children are added; the scroll position is applied once the content
            // has a real width.
            setScrollPercentage(product);
        }
    }

    /**
     * Converts one row's scroll offset into a percentage shown in that row, then rebuilds
     * calculations from the text of all four rows and re-renders.
     */
    private void calculateAfterScrollChanged(TextView textBox, ObservableHorizontalScrollView selectorScroll) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float screen_width = outMetrics.widthPixels/2;

        int x = selectorScroll.getScrollX();

        int child = selectorScroll.getChildAt(0).getWidth();

        // Scrollable content width without the two half-screen spacers.
        float y = child - screen_width - screen_width;


        // Maps the offset onto 80 steps (75 ticks plus 5) and then shifts back by 2. For example,
        // y = 8000 and x = 4000 give 4000 * 80 / 8000 = 40, minus 2 = 38, then 38 * 15 / 75 = 7.6,
        // which rounds to 8 %.
        int a = (int) ((x * (numItems + 5)) / y);
        a -= startPoint == 0 ? 2 : 2 - startPoint;

        float percentage = ((float) a * 15 / numItems);
        percentage = Math.round(percentage);
        // The far ends can land outside 0 to 15: at the far right x is about y, giving 78 ticks,
        // 15.6 and a rounded 16, which is clamped to 15.
        if (percentage < 0){
            percentage = 0;
        } else if (percentage > 15){
            percentage = 15;
        }

        // The row's own text is updated before the four rows are read, so the new value is
        // included.
        textBox.setText((int) percentage + " %");

        TextView textElectricity = (TextView) layoutElectricity.findViewById(R.id.box_text);
        TextView textGas = (TextView) layoutGas.findViewById(R.id.box_text);
        TextView textHeat = (TextView) layoutHeat.findViewById(R.id.box_text);
        TextView textWater = (TextView) layoutWater.findViewById(R.id.box_text);

        // Every row's text is parsed, visible or not, after the percent symbol and spaces are
        // removed; text that is not a whole number makes parseInt throw NumberFormatException.
        int electricityPercentage = Integer.parseInt(String.valueOf(textElectricity.getText()).replace(getResources().getString(R.string.percent_symbol), "").replace(" ", ""));
        int gasPercentage = Integer.parseInt(String.valueOf(textGas.getText()).replace(getResources().getString(R.string.percent_symbol), "").replace(" ", ""));
        int heatPercentage = Integer.parseInt(String.valueOf(textHeat.getText()).replace(getResources().getString(R.string.percent_symbol), "").replace(" ", ""));
        int waterPercentage = Integer.parseInt(String.valueOf(textWater.getText()).replace(getResources().getString(R.string.percent_symbol), "").replace(" ", ""));
        calculations = SavingGoalController.getInstance().getCalculations(electricityPercentage, gasPercentage, heatPercentage, waterPercentage);
        populateViews();
    }

    /**
     * Returns a listener that toggles an icon's tag between tagString and the euro tag, swapping
     * in the euro button or the unit button drawable, then re-renders so
     * populateViews picks texts matching the new tag.
     */
    private View.OnClickListener generateImageUnitClicklistener(final String tagString, final int unitButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tag other than tagString, including the percentage tag, switches to the euro
                // tag only when it equals tagString; otherwise it goes back to the unit.
                if (v.getTag().equals(tagString)) {
                    v.setTag(getResources().getString(R.string.sg_tag_euro));
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.sg_euro_button));
                } else {
                    v.setTag(tagString);
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(unitButton));
                }
                populateViews();
            }
        };
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        final Calendar c = Calendar.getInstance();
        // month is passed straight to Calendar.set, which counts months from 0.
        c.set(year, month, day);
        // Formats as dd-MM-yyyy, the same pattern populateViews parses back.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("nl", "NL"));
        String formattedDate = sdf.format(c.getTime());
        // Picking the date already shown does nothing; otherwise new data is requested, and the
        // rows are re-rendered only when the DoneListener fires.
        if (!textDate.getText().toString().equals(formattedDate)) {
            textDate.setText(formattedDate);

            SavingGoalController.getInstance().requestNewDataForDate(this, true, new DoneListener() {
                @Override
                public void done() {
                    calculations = SavingGoalController.getInstance().getCalculations();
                    populateViews();
                }
            }, ForbiddenHelper.getForbiddenCallback(this));
        }
    }

    /**
     * Renders calculations into each visible product row: the comparison colour, the values in the
     * unit chosen by the row's icon tag, and the two date periods.
     */
    private void populateViews() {
        for (Product product : ProductController.getInstance().getProductsOnly()) {
            RelativeLayout layout = null;
            String unit = "";
            String startingUnit = null;
            int unitButton = -1;
            switch(product){

                case ELECTRICITY:
                    layout = layoutElectricity;
                    unit = getResources().getString(R.string.kwh);
                    startingUnit = getResources().getString(R.string.sg_tag_electricity);
                    unitButton = R.drawable.sg_electricity_button;
                    break;
                case GAS:
                    layout = layoutGas;
                    unit = getResources().getString(R.string.m3);
                    startingUnit = getResources().getString(R.string.sg_tag_gas);
                    unitButton = R.drawable.sg_m3_button;
                    break;
                case HEAT:
                    layout = layoutHeat;
                    unit = getResources().getString(R.string.kj_low);
                    startingUnit = getResources().getString(R.string.sg_tag_heat);
                    unitButton = R.drawable.sg_gj_button;
                    break;
                case WATER:
                    layout = layoutWater;
                    unit = getResources().getString(R.string.m3);
                    startingUnit = getResources().getString(R.string.sg_tag_water);
                    unitButton = R.drawable.sg_m3_button;
                    break;
            }

            ImageView unitType = (ImageView) layout.findViewById(R.id.icon_unit_type);

            TextView textLeft = (TextView) layout.findViewById(R.id.text_left);
            TextView textRight = (TextView) layout.findViewById(R.id.text_right);

            ImageView iconSmallFace = (ImageView) layout.findViewById(R.id.icon_small_face);

            // A goal percentage above the expected percentage shows red text and a sad face; an
            // equal or lower one shows green and a happy face. Both map entries must exist,
            // because the Float values are unboxed for the comparison.
            if (calculations.get(product.getName()).get("saving-goal-percentage") > calculations.get(product.getName()).get("saving-goal-expected-percentage")){
                //RED
                textRight.setTextColor(getResources().getColor(R.color.red_text));
                iconSmallFace.setImageResource(R.drawable.sad_face_small);
            } else {
                //GREEN
                textRight.setTextColor(getResources().getColor(R.color.green));
                iconSmallFace.setImageResource(R.drawable.happy_face_small);
            }

            TextView textLastYearUse = (TextView) layout.findViewById(R.id.text_last_year_use);
            TextView textCurrentYearUse = (TextView) layout.findViewById(R.id.text_current_year_use);

            // The icon tag picks the format: the percentage tag shows whole percents, the euro tag
            // shows money with two decimals, and any other tag shows whole amounts in the
            // product's unit. The percentage branch leaves the two usage texts as they were.
            if (unitType.getTag().equals(getResources().getString(R.string.sg_tag_percentage))){
                textLeft.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-percentage")) + getResources().getString(R.string.percent_symbol));
                textRight.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-expected-percentage")) + getResources().getString(R.string.percent_symbol));
            } else if (unitType.getTag().equals(getResources().getString(R.string.sg_tag_euro))){
                // The number is formatted in the default locale and any dot is then replaced by a
                // comma, so 12.5 shows as the currency symbol followed by " 12,50".
                textLeft.setText(getResources().getString(R.string.currency_symbol) + String.format(" %.2f", calculations.get(product.getName()).get("saving-goal-euro")).replace(".", ","));
                textRight.setText(getResources().getString(R.string.currency_symbol) + String.format(" %.2f", calculations.get(product.getName()).get("saving-goal-expected-euro")).replace(".", ","));
                textLastYearUse.setText(getResources().getString(R.string.currency_symbol) + String.format(" %.2f", calculations.get(product.getName()).get("saving-goal-last-year-usage-euro")).replace(".", ","));
                textCurrentYearUse.setText(getResources().getString(R.string.currency_symbol) + String.format(" %.2f", calculations.get(product.getName()).get("saving-goal-saving-usage-euro")).replace(".", ","));
            } else {
                // %.0f rounds, so 1234.6 with the kWh string becomes "1235 " followed by that
                // unit.
                textLeft.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-unit")) + unit);
                textRight.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-expected-unit")) + unit);
                textLastYearUse.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-last-year-usage-unit")) + unit);
                textCurrentYearUse.setText(String.format("%.0f ", calculations.get(product.getName()).get("saving-goal-saving-usage-unit")) + unit);
            }

            // The periods run from the shown date's day and month to 31-12, once in the previous
            // year and once in the shown year. MONTH is 0-based, hence the + 1, and %d adds no
            // zero padding, so day 5 of month 3 prints as 5-3.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = formatter.parse(textDate.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                TextView textLastYearPeriod = (TextView) layout.findViewById(R.id.text_last_year_period);
                textLastYearPeriod.setText(String.format("%d-%d-%d / %d-%d-%d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR) - 1, 31, 12, cal.get(Calendar.YEAR) - 1));

                TextView textCurrentYearPeriod = (TextView) layout.findViewById(R.id.text_current_year_period);
                textCurrentYearPeriod.setText(String.format("%d-%d-%d / %d-%d-%d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 31, 12, cal.get(Calendar.YEAR)));

            } catch (ParseException e) {
                // An unparsable date leaves the period texts unchanged and only prints the stack
                // trace.
                e.printStackTrace();
            }

            // A row still on the percentage tag is moved to its own product's unit tag and
            // button.
            ImageView unitTypeIcon = (ImageView) layout.findViewById(R.id.icon_unit_type);
            if (unitTypeIcon.getTag().equals(getResources().getString(R.string.sg_tag_percentage))) {
                unitTypeIcon.setTag(startingUnit);
                unitTypeIcon.setImageDrawable(getResources().getDrawable(unitButton));
            }
            // Unit toggling is enabled only here, once the row has calculations to show.
            unitTypeIcon.setClickable(true);
        }
        // Also refreshes the reminder label from the stored setting.
        setReminderOn(Boolean.parseBoolean(SettingsController.getInstance().getSettings("sg-notification-reminder")));
    }

    /**
     * Scrolls a row to its stored goal or, when none is stored, builds calculations from the row's
     * current position.
     */
    private void setScrollPercentage(Product product) {
        RelativeLayout layout = null;
        String productKey = "";
        switch(product){
            case ELECTRICITY:
                layout = layoutElectricity;
                productKey = "saving-goal-electricity";
                break;
            case GAS:
                layout = layoutGas;
                productKey = "saving-goal-gas";
                break;
            case HEAT:
                layout = layoutHeat;
                productKey = "saving-goal-heat";
                break;
            case WATER:
                layout = layoutWater;
                productKey = "saving-goal-water";
                break;
        }

        final ObservableHorizontalScrollView selectorScroll = (ObservableHorizontalScrollView) layout.findViewById(R.id.selector_scroll);

        // The stored goal is a whole-percent string; parseInt throws for anything else.
        String percentage = SavingGoalController.getInstance().getSavingGoalAttribute(productKey);

        if (percentage != null) {
            // Converts percent to ticks: 8 % becomes 40 ticks, less startPoint * 5, which is 0.
            int startingPercentage = startPoint * 5;
            final int finalPercentage = (Integer.parseInt(percentage) * 5) - startingPercentage;

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Scroll content not laid out yet, retry later
            if(selectorScroll.getChildAt(0).getWidth()<100){
                // Content narrower than 100 px is treated as not laid out yet, and the call is
                // retried after 300 ms on this thread's looper, repeating until the content is
                // wide enough.
                final Handler handler = new Handler();
                final Product finalProduct = product;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollPercentage(finalProduct);
                    }
                },300);
            }else{
                // Inverse of calculateAfterScrollChanged: childWidth - widthPixels matches the y
                // used there to within a pixel, and the + 2 cancels its - 2. For example, 40 ticks
                // with y = 8000 give 42 * 8000 / 80 + 1 = 4201, which reads back as 42 - 2 = 40
                // ticks, or 8 %. The + 1 keeps truncation from landing a pixel short.
                selectorScroll.scrollTo(((finalPercentage + 2) * (selectorScroll.getChildAt(0).getWidth() - outMetrics.widthPixels)) / (numItems + 5) + 1, 0);
            }


        } else {
            // With no stored goal the row keeps its scroll position, and calculations are built
            // from it so populateViews has data.
            TextView box = (TextView) layout.findViewById(R.id.box_text);
            calculateAfterScrollChanged(box, selectorScroll);
        }
    }

    /**
     * Stores each visible row's percentage, reports the values to tracking, stores the date and
     * opens the saving-goal screen with a confirmation.
     */
    private void saveSavingGoalData() {
        String values = "";
        for (Product product : ProductController.getInstance().getProductsOnly()) {
            RelativeLayout layout = null;
            String productKey = null;
            switch(product){

                case ELECTRICITY:
                    layout = layoutElectricity;
                    productKey = "saving-goal-electricity";
                    // values collects Dutch product labels with the row text, such as
                    // "electriciteit:8%|gas:5%|", before the total is appended.
                    values += "electriciteit:";
                    break;
                case GAS:
                    layout = layoutGas;
                    productKey = "saving-goal-gas";
                    values += "gas:";
                    break;
                case HEAT:
                    layout = layoutHeat;
                    productKey = "saving-goal-heat";
                    values += "warmte:";
                    break;
                case WATER:
                    layout = layoutWater;
                    productKey = "saving-goal-water";
                    values += "tapwater:";
                    break;
            }
            TextView textView = (TextView) layout.findViewById(R.id.box_text);
            String unit = String.valueOf(textView.getText());
            unit = unit.replace(getResources().getString(R.string.percent_symbol), "");
            // The percent symbol and spaces are stripped, so "8 %" is stored as "8".
            unit = unit.replace(" ", "");

            SavingGoalController.getInstance().setSavingGoal(this, productKey, unit);

            values += String.valueOf(textView.getText()).replace(" ", "") + "|";
        }


        Hashtable<String, Object> extraContext = new Hashtable<>();
        // Calculations are fetched only after the per-product goals have been stored.
        calculations = SavingGoalController.getInstance().getCalculations();
        // Rounds the total to one decimal: 6.54 becomes 65.4, rounds to 65 and divides back to
        // 6.5. The "saving-goal-total" entry must be present.
        double total = Math.round(calculations.get("saving-goal-total").get("saving-goal-goal-total-percentage").doubleValue() * 10.0);
        total = total / 10.0;
        values += "total:" + total + "%";
        extraContext.put(getString(R.string.adms_context_saving_goal_amount), values);
        extraContext.put(getString(R.string.adms_context_funnel), getString(R.string.adms_funnel_saving_goal));
        TrackingHelper.trackLinkWithEvent(getString(R.string.adms_interaction_saving_goal_save), getString(R.string.adms_state_saving_goal_edit), extraContext, getString(R.string.adms_event_process_complete) + "," + getString(R.string.adms_event_saving_goal_set));
        // The date is stored in its displayed dd-MM-yyyy form.
        SavingGoalController.getInstance().setSavingGoal(this, "saving-goal-date", String.valueOf(textDate.getText()));

        // Leaves for SavingGoalActivity with a bundle carrying the saved confirmation text and the
        // value 2000.
        Navigator.toActivity(this, SavingGoalActivity.class, getConfirmationBundle(getString(R.string.sg_confirmation_saved), 2000));
    }

    private void onSaveSavingGoal() {
        saveSavingGoalData();
    }

    /**
     * Can run before initView has found the reminder text, in which case it does nothing.
     * Otherwise it shows on or off and clears the flag set when the reminder screen was opened.
     */
    public void setReminderOn(boolean isReminderOn){

        if (textReminder == null) {
            //No view created yet
            return;
        }

        if (isReminderOn){
            textReminder.setText(getResources().getString(R.string.sg_on));
        } else {
            textReminder.setText(getResources().getString(R.string.sg_off));
        }
        if (isReminderOpen) {
            isReminderOpen = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Empties the menu before the chat menu is inflated into it.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat:
                // The chat action passes this screen's chat tracking state and interaction to
                // handleChatClick and consumes the event; other items go to the superclass.
                handleChatClick(getString(R.string.adms_state_chat_help_with_savinggoal_edit), getString(R.string.adms_interaction_chat_help_with_savinggoal_edit));
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
