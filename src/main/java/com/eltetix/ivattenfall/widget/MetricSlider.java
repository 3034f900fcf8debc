package com.eltetix.ivattenfall.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

/**
 * Picks a whole value between a minimum and a maximum with a seek bar. The marked value (the
 * advice or the current value) is drawn as the bar's secondary progress, and an optional text
 * explains why the value cannot be lowered.
 */
public class MetricSlider extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView textTitle;
    private TextView textValue;
    private TextView textMin;
    private TextView textMax;
    private TextView textNotAllowedToLower;
    private SeekBar seekBar;

    private int min;
    private int markedValue;
    private String unitSymbol = "";

    public MetricSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_metric_slider, this);
        textTitle = (TextView) findViewById(R.id.metric_slider_title);
        textValue = (TextView) findViewById(R.id.metric_slider_value);
        textMin = (TextView) findViewById(R.id.metric_slider_min);
        textMax = (TextView) findViewById(R.id.metric_slider_max);
        textNotAllowedToLower = (TextView) findViewById(R.id.metric_slider_not_allowed);
        seekBar = (SeekBar) findViewById(R.id.metric_slider_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void init(Activity activity, int min, int progress, int markedValue, int max, String title, String unitSymbol) {
        init(activity, min, progress, markedValue, max, title, null, unitSymbol);
    }

    /**
     * @param progress              the value selected at the start
     * @param markedValue           the value marked on the bar, returned by getAverageValue
     * @param title                 shown above the value; empty for none
     * @param notAllowedToLowerText shown below the bar; null or empty for none
     * @param unitSymbol            put before the values, e.g. the currency symbol; may be empty
     */
    public void init(Activity activity, int min, int progress, int markedValue, int max, String title, String notAllowedToLowerText, String unitSymbol) {
        this.min = min;
        this.markedValue = markedValue;
        this.unitSymbol = unitSymbol == null ? "" : unitSymbol;

        Typefaces.setTypefaces(this, Typefaces.RobotoLight);
        textValue.setTypeface(Typefaces.GothamMedium);

        textTitle.setText(title);
        textTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        textNotAllowedToLower.setText(notAllowedToLowerText);
        textNotAllowedToLower.setVisibility(notAllowedToLowerText == null || notAllowedToLowerText.isEmpty() ? View.GONE : View.VISIBLE);
        textMin.setText(format(min));
        textMax.setText(format(max));

        seekBar.setMax(max - min);
        seekBar.setSecondaryProgress(markedValue - min);
        seekBar.setProgress(progress - min);
        textValue.setText(format(getSelectedValue()));
    }

    public int getSelectedValue() {
        return min + seekBar.getProgress();
    }

    /**
     * @return the marked value given to init
     */
    public int getAverageValue() {
        return markedValue;
    }

    private String format(int value) {
        return unitSymbol.isEmpty() ? String.valueOf(value) : unitSymbol + " " + value;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textValue.setText(format(getSelectedValue()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
