/*
 * Collects meter readings for a chosen date before requesting an installment advice. Each meter
 * type present gets a row that opens a detail screen for entry, and control returns here
 * afterwards. The screen is rebuilt in onResume, so entered readings show up as a green tick per
 * complete type and decide whether continue is enabled. The reading state is shared through
 * MeterController: the set stored for the selected date becomes the current set, and picking a
 * date swaps it via dateChanged. Continue posts all readings, then requests advice for
 * currentDate, and on success opens TermijnBedragAdviseActivity with the advice and current
 * amounts.
 */
package com.eltetix.ivattenfall.MVP.activities.termijnbedrag;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.app.iVattenfallApp;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.TermijnbedragController;
import com.eltetix.ivattenfall.controller.callback.DatePickerCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.fragment.DatePickerSeparateFragment;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class TermijnBedragMeterReadingActivity extends BaseActivity implements View.OnClickListener, DatePickerCallback {

    private LinearLayout layoutElectricity;
    private LinearLayout  layoutGas;
    private LinearLayout  layoutHeat;
    private LinearLayout  layoutWater;
    private TextView dateText;
    private Button buttonContinue;
    /**
     * Date string as shown in dateText. It is null only until the first initView, and it survives
     * later resumes, so a picked date is not reset to the default.
     */
    private String currentDate;
    /**
     * Only read here, as an argument to the tracking call made when a meter row is tapped.
     */
    private boolean hasMeterReadingsAreInvalidDialogBeenShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_termijn_bedrag_meterreading);
        initToolbar(R.string.advice_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingHelper.trackAppState(getString(R.string.adms_state_termijnbedrag_manager));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running setup on every resume, not once in onCreate, re-reads the controller state after
        // returning from a detail or advice screen.
        initView();
    }

    private void initView() {
        // Hides a progress dialog that may still be showing when the user returns to this screen.
        ProgressDialogToolkit.hide();
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.scroll_view), Typefaces.RobotoMedium);

        TextView descTitle = (TextView)findViewById(R.id.text_description_title);
        TextView descText = (TextView)findViewById(R.id.text_description);
        descText.setTypeface(Typefaces.RobotoLight);
        descTitle.setTypeface(Typefaces.RobotoMedium);

        // The smart-meter texts are used only when every meter type has a smart reader; a single
        // conventional meter switches to the other texts.
        if (hasOnlySmartMeters()) {
            descTitle.setText(getString(R.string.termijnbedrag_advise_smartmeter_title));
            descText.setText(getString(R.string.termijnbedrag_advise_smartmeter_desc));
        } else {
            descTitle.setText(getString(R.string.termijnbedrag_advise_convmeter_title));
            descText.setText(getString(R.string.termijnbedrag_advise_convmeter_desc));
        }

        buttonContinue = (Button) findViewById(R.id.button_continue);
        layoutElectricity = (LinearLayout) findViewById(R.id.layout_meter_electricity);
        layoutGas = (LinearLayout) findViewById(R.id.layout_meter_gas);
        layoutHeat = (LinearLayout) findViewById(R.id.layout_meter_heat);
        layoutWater = (LinearLayout) findViewById(R.id.layout_meter_water);
        dateText = (TextView) findViewById(R.id.date_text_given);

        layoutElectricity.setOnClickListener(this);
        layoutGas.setOnClickListener(this);
        layoutHeat.setOnClickListener(this);
        layoutWater.setOnClickListener(this);

        if (currentDate == null) {
            currentDate = DateHelper.getDate();
            dateText.setTypeface(Typefaces.RobotoLight);
        }
        dateText.setText(currentDate);

        // Readings are looked up by the displayed date string. When some exist, they replace the
        // controller's current set and each one is validated. A null or empty result leaves the
        // current set as it was.
        ArrayList<MeterReadingModel> readingModels = MeterController.getInstance().getMeterReadingSet(dateText.getText().toString());

        if (readingModels != null && readingModels.size() > 0) {
            MeterController.getInstance().setCurrentMeterReadingSet(readingModels);
            for (MeterReadingModel m : readingModels) {
                MeterController.getInstance().validateMeterReading(m);
            }
        }

        for (final MeterTypeModel type : MeterController.getInstance().getAdvisableMeterTypes()) {

            Predicate<MeterReadingModel> predicate = new Predicate<MeterReadingModel>() {
                @Override
                public boolean apply(MeterReadingModel meterReadingModel) {
                    return meterReadingModel.getCommodity().equalsIgnoreCase(type.getType()) && meterReadingModel.getReading() > 0;
                }
            };

            // A type is complete when the count of current readings with that commodity and a
            // value above zero equals its register count. For example, electricity with two
            // registers and one reading at 0 gives 1 against 2, so the grey arrow stays.
            boolean typeComplete = Maps.filterValues(MeterController.getInstance().getCurrentMeterReadingSet(), predicate).size() == type.getRegisters().size();

            ImageView arrow = arrowForProduct(type.getType());
            if (arrow != null) {
                arrow.setImageDrawable(getResources().getDrawable(typeComplete ? R.drawable.green_tick : R.drawable.grey_arrow));
            }
        }

        LinearLayout layoutDate = (LinearLayout) findViewById(R.id.layout_date);
        layoutDate.setOnClickListener(this);

        buttonContinue.setEnabled(hasAllMeterReadings());
        buttonContinue.setOnClickListener(this);

        // Row visibility is decided per code by MeterController.hasMeterType, so a row is shown
        // for each of E, G, H and T the controller reports.
        setMeters(DataService.getInstance().getMeterTypes());
    }

    /**
     * Maps a one-letter meter code to the arrow icon inside its row, with T using the water row;
     * any other code returns null, which the caller skips.
     */
    private ImageView arrowForProduct(String type) {
        ImageView imageView = null;
        switch (type) {
            case "G":
                imageView = (ImageView) layoutGas.findViewById(R.id.gas_arrow);
                break;
            case "E":
                imageView = (ImageView) layoutElectricity.findViewById(R.id.electricity_arrow);
                break;
            case "T":
                imageView = (ImageView) layoutWater.findViewById(R.id.water_arrow);
                break;
            case "H":
                imageView = (ImageView) layoutHeat.findViewById(R.id.heat_arrow);
                break;
        }

        return imageView;
    }

    /**
     * Also returns true when there are no meter types, since the loop then never finds a non-smart
     * one.
     */
    private boolean hasOnlySmartMeters() {
        for (MeterTypeModel type : MeterController.getInstance().getMeterTypes()) {
            if (!type.isSmartReader()) {
                return false;
            }
        }
        return true;
    }

    private void setMeters(ArrayList<MeterTypeModel> allMeters) {

        if (MeterController.getInstance().hasMeterType("E")) {
            layoutElectricity.setVisibility(View.VISIBLE);
        } else {
            layoutElectricity.setVisibility(View.GONE);
        }

        if (MeterController.getInstance().hasMeterType("G")) {
            layoutGas.setVisibility(View.VISIBLE);
        } else {
            layoutGas.setVisibility(View.GONE);
        }

        if (MeterController.getInstance().hasMeterType("H")) {
            layoutHeat.setVisibility(View.VISIBLE);
        } else {
            layoutHeat.setVisibility(View.GONE);
        }

        if (MeterController.getInstance().hasMeterType("T")) {
            layoutWater.setVisibility(View.VISIBLE);
        } else {
            layoutWater.setVisibility(View.GONE);
        }
    }

    /**
     * The advice and current amounts arrive as already formatted strings; enteredReading marks the
     * bundle as coming from entered readings.
     */
    public void gotAdvice(String advice, String current) {
        Bundle bundle = new Bundle();
        bundle.putString("advice", advice);
        bundle.putString("current", current);
        bundle.putBoolean("enteredReading", true);
        Navigator.toActivity(this, TermijnBedragAdviseActivity.class, bundle);
    }

    /**
     * Called from onDateSet once the new text is in dateText. It keeps that text as currentDate
     * and clears the current reading set. It then refills the set from readings stored for that
     * date, or from a freshly created set when there are none, validating each reading. Finally it
     * re-evaluates the continue button.
     */
    public void dateChanged() {

        currentDate = dateText.getText().toString();

        MeterController.getInstance().resetCurrentMeterReadingSet();

        ArrayList<MeterReadingModel> readings = MeterController.getInstance().getMeterReadingSet(dateText.getText().toString());
        if (readings != null && readings.size() > 0) {
            MeterController.getInstance().setCurrentMeterReadingSet(readings);
            for (MeterReadingModel m : readings) {
                MeterController.getInstance().validateMeterReading(m);
            }
        } else {
            Map<String, MeterReadingModel> readingSet = MeterController.getInstance().createCurrentMeterReadingSet();
            for (Map.Entry<String, MeterReadingModel> entry : readingSet.entrySet()) {
                MeterController.getInstance().validateMeterReading(entry.getValue());
            }
        }

        buttonContinue.setEnabled(hasAllMeterReadings());
    }

    /**
     * Compares the total register count of all advisable meter types with the number of current
     * readings of type E, G, H or T above zero. For example, electricity with two registers plus
     * gas with one gives 3, so exactly three positive readings are needed; a fourth would make the
     * counts differ and return false. With no advisable types and no positive readings, both
     * counts are 0 and it returns true.
     */
    public boolean hasAllMeterReadings() {
        int amountOfRegisters = 0;

        for (MeterTypeModel type : MeterController.getInstance().getAdvisableMeterTypes()) {
            amountOfRegisters = amountOfRegisters + type.getRegisters().size();
        }

        int counter = 0;

        for (Map.Entry<String, MeterReadingModel> entry : MeterController.getInstance().getCurrentMeterReadingSet().entrySet()) {
            // contains is used, so any type string holding one of the four letters is counted.
            if (entry.getValue().getType().contains("E") || entry.getValue().getType().contains("G") ||
                    entry.getValue().getType().contains("H") || entry.getValue().getType().contains("T")) {
                if (entry.getValue().getReading() > 0) {
                    counter++;
                }
            }
        }

        return counter == amountOfRegisters;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.button_continue:
                ProgressDialogToolkit.show(this);
                // The advice request is made only inside this success callback, so it always
                // follows a completed readings post; the true flag and the forbidden-access
                // callback are passed through.
                MeterController.getInstance().postAllMeterReadings(new ResourceImpl(this), true, new StatusListener() {
                    @Override
                    public void success() {
                        TermijnbedragController.getInstance().postMeterAndGetAdvice(iVattenfallApp.getContext(), currentDate, new StatusListener() {
                            @Override
                            public void success() {
                                ProgressDialogToolkit.hide();
                                // String.format without a Locale uses the device default, so under
                                // a Dutch locale 85.5 becomes "85,50" rather than "85.50".
                                gotAdvice(String.format("%.2f", TermijnbedragController.getInstance().getAdvice()), String.format("%.2f", TermijnbedragController.getInstance().getCurrent()));
                            }
                            @Override
                            public void failed(String message) {
                                ProgressDialogToolkit.hide();
                                // A failed advice request closes this screen once the error is
                                // dismissed, unlike a failed readings post, which keeps it open.
                                showErrorMessage(getString(R.string.error_requesting_advice_termijnbedrag), new ErrorFragment.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                });
                                TrackingHelperWrapper.showAdviceErrorRequestNTM(message, TermijnBedragMeterReadingActivity.this);
                            }
                        }, ForbiddenHelper.getForbiddenCallback(TermijnBedragMeterReadingActivity.this));
                    }

                    @Override
                    public void failed(String message) {
                        ProgressDialogToolkit.hide();
                        showErrorMessage(getString(R.string.error_posting_meter_readings), null);
                    }
                }, ForbiddenHelper.getForbiddenCallback(this));
                // This link is tracked as soon as the requests start, whatever their outcome.
                TrackingHelper.trackLink(getString(R.string.adms_interaction_termijnbedrag_continue), getString(R.string.adms_state_termijnbedrag_manager));
                break;
            case R.id.layout_meter_electricity:
                // Every meter row opens the same detail activity with the same date, differing only
                // in the meterType code passed, and all four rows send the same tracking call.
                bundle = new Bundle();
                bundle.putString("meterType", "E");
                bundle.putString("date", currentDate);
                Navigator.toActivity(this, TermijnBedragMeterReadingDetailActivity.class, bundle);
                TrackingHelperWrapper.sendMeterReadingsInvalidElectricity(this, hasMeterReadingsAreInvalidDialogBeenShown);
                break;
            case R.id.layout_meter_gas:
                bundle = new Bundle();
                bundle.putString("meterType", "G");
                bundle.putString("date", currentDate);
                Navigator.toActivity(this, TermijnBedragMeterReadingDetailActivity.class, bundle);
                TrackingHelperWrapper.sendMeterReadingsInvalidElectricity(this, hasMeterReadingsAreInvalidDialogBeenShown);
                break;
            case R.id.layout_meter_heat:
                bundle = new Bundle();
                bundle.putString("meterType", "H");
                bundle.putString("date", currentDate);
                Navigator.toActivity(this, TermijnBedragMeterReadingDetailActivity.class, bundle);
                TrackingHelperWrapper.sendMeterReadingsInvalidElectricity(this, hasMeterReadingsAreInvalidDialogBeenShown);
                break;
            case R.id.layout_meter_water:
                bundle = new Bundle();
                bundle.putString("meterType", "T");
                bundle.putString("date", currentDate);
                Navigator.toActivity(this, TermijnBedragMeterReadingDetailActivity.class, bundle);
                TrackingHelperWrapper.sendMeterReadingsInvalidElectricity(this, hasMeterReadingsAreInvalidDialogBeenShown);
                break;
            case R.id.layout_date:

                // The picker reports the chosen date back through onDateSet, because this activity
                // registers itself as the callback.
                DatePickerSeparateFragment fragment = new DatePickerSeparateFragment();
                fragment.setDateCallback(this);
                fragment.show(getSupportFragmentManager(), "datePicker");
                break;
        }
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        TextView dateText = (TextView) findViewById(R.id.date_text_given);

        Calendar c = Calendar.getInstance();

        // Calendar.set expects a zero-based month (0 is January). The time fields keep the moment
        // getInstance was called, but the format below drops them.
        c.set(year, month, day);

        // Gives zero-padded day-month-year, so day 5 with month index 2 starts "05-03-" followed
        // by the four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String date = format.format(c.getTime());

        // The text must be set before dateChanged, because that method reads the date back from
        // the view rather than taking it as a parameter.
        dateText.setText(date);

        dateChanged();
    }
}
