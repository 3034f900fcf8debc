/*
 * Drives the text panel beside the chart: top labels, left and right amounts with euro or unit
 * markers, and a bottom line. update2Product sets the unit labels and colors for a product and
 * graph, showSingleAmount and showDoubleAmount switch between one and two columns, and showAsEuro
 * and showAsUnit pick which model strings fill the amount fields. currentModel and isEuroMode are
 * kept so that a mode switch can redraw without a new model, while update2Model replaces the model
 * and redraws in the current mode.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.Typefaces;

public class LandscapeDataPanelFieldsControl {
    private static final String TAG = "LandscapeDataPanelField";

    private final Activity root;
    private View separator;
    private TextView leftTopField;
    private TextView leftBottomEuro;
    private TextView leftBottomField;
    private TextView leftBottomUnit;
    private LinearLayout rightHolder;
    private TextView rightTopField;
    private TextView rightBottomEuro;
    private TextView rightBottomField;
    private TextView rightBottomUnit;
    private TextView bottomField;
    private LinearLayout leftBottomLayout;
    /**
     * Set only by showAsEuro and showAsUnit; true selects leftAmount and rightAmount, false
     * selects leftUnit and rightUnit.
     */
    private boolean isEuroMode = false;

    /**
     * Starts as an empty model, so a mode switch before any update2Model shows blank strings.
     */
    private LandscapeDataItemModel currentModel = new LandscapeDataItemModel();

    public LandscapeDataPanelFieldsControl(Activity root) {
        this.root = root;
        separator = this.root.findViewById(R.id.center_view);
        leftTopField = (TextView) this.root.findViewById(R.id.leftTopField);
        leftBottomEuro = (TextView) this.root.findViewById(R.id.leftBottomEuro);
        leftBottomField = (TextView) this.root.findViewById(R.id.leftBottomField);
        leftBottomUnit = (TextView) this.root.findViewById(R.id.leftBottomUnit);

        rightHolder = (LinearLayout) this.root.findViewById(R.id.rightHolder);
        rightTopField = (TextView) this.root.findViewById(R.id.rightTopField);
        rightBottomEuro = (TextView) this.root.findViewById(R.id.rightBottomEuro);
        rightBottomField = (TextView) this.root.findViewById(R.id.rightBottomField);
        rightBottomUnit = (TextView) this.root.findViewById(R.id.rightBottomUnit);

        bottomField = (TextView) this.root.findViewById(R.id.bottomField);
        leftBottomLayout = (LinearLayout) this.root.findViewById(R.id.leftBottomLayout);


        leftTopField.setTypeface(Typefaces.GothamMedium);
        leftBottomEuro.setTypeface(Typefaces.GothamMedium);
        leftBottomField.setTypeface(Typefaces.GothamMedium);
        leftBottomUnit.setTypeface(Typefaces.GothamMedium);
        rightTopField.setTypeface(Typefaces.GothamMedium);
        rightBottomEuro.setTypeface(Typefaces.GothamMedium);
        rightBottomField.setTypeface(Typefaces.GothamMedium);
        rightBottomUnit.setTypeface(Typefaces.GothamMedium);
        bottomField.setTypeface(Typefaces.GothamMedium);

        // Starts in unit mode, matching isEuroMode being false.
        leftBottomEuro.setVisibility(View.GONE);
        rightBottomEuro.setVisibility(View.GONE);
        leftBottomUnit.setVisibility(View.VISIBLE);
        rightBottomUnit.setVisibility(View.VISIBLE);
    }

    public void update2Product(Product pro, GraphType graph) {
        // A null product keeps the previous unit labels, but the colors below are still applied.
        if (pro != null) {
            switch (pro) {
                case GAS:
                case WATER:
                    leftBottomUnit.setText(root.getString(R.string.m3));
                    rightBottomUnit.setText(root.getString(R.string.m3));
                    break;
                case HEAT:
                    leftBottomUnit.setText(root.getString(R.string.kj_low));
                    rightBottomUnit.setText(root.getString(R.string.kj_low));
                    break;
                case DELIVERY:
                case ELECTRICITY:
                // ELECTRICITY, DELIVERY and any other product get the kWh label.
                default:
                    leftBottomUnit.setText(root.getString(R.string.kwh));
                    rightBottomUnit.setText(root.getString(R.string.kwh));
                    break;
            }
        }

        int focusCol = 0;
        // Switching on a null graph throws NullPointerException; every GraphType has a case, so
        // focusCol is always a color resource for non-null input.
        switch (graph) {
            case USAGE:
                focusCol = R.color.bar_dark_blue;
                break;
            case COMPARE:
                focusCol = R.color.nuon_purple;
                break;
            case HOUSEHOLDS:
                focusCol = R.color.orange_bg;
                break;
            case DELIVERY:
                focusCol = R.color.bar_dark_green;
                break;
        }

        // The left column takes the graph's color and the right column a fixed blue, e.g. COMPARE
        // colors the left fields with nuon_purple.
        int focusDarkColor = root.getResources().getColor(focusCol);
        int focusLightColor = root.getResources().getColor(R.color.blue_font);

        leftTopField.setTextColor(focusDarkColor);
        leftBottomEuro.setTextColor(focusDarkColor);
        leftBottomField.setTextColor(focusDarkColor);
        leftBottomUnit.setTextColor(focusDarkColor);
        rightTopField.setTextColor(focusLightColor);
        rightBottomEuro.setTextColor(focusLightColor);
        rightBottomField.setTextColor(focusLightColor);
        rightBottomUnit.setTextColor(focusLightColor);
    }

    public void showSingleAmount() {
        // One column: the left amount is centered, and the separator, both top labels and the
        // whole right holder are hidden.
        leftBottomLayout.setGravity(Gravity.CENTER);
        separator.setVisibility(View.GONE);
        leftTopField.setVisibility(View.GONE);
        rightTopField.setVisibility(View.GONE);
        rightHolder.setVisibility(View.GONE);
    }

    public void showDoubleAmount() {
        // Two columns: the left amount aligns to the end beside the now visible separator.
        leftBottomLayout.setGravity(Gravity.END);
        separator.setVisibility(View.VISIBLE);
        leftTopField.setVisibility(View.VISIBLE);
        rightTopField.setVisibility(View.VISIBLE);
        rightHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the euro markers in place of the unit markers, then redraws the amounts from the stored
     * model.
     */
    public void showAsEuro() {
        isEuroMode = true;
        leftBottomEuro.setVisibility(View.VISIBLE);
        rightBottomEuro.setVisibility(View.VISIBLE);
        leftBottomUnit.setVisibility(View.GONE);
        rightBottomUnit.setVisibility(View.GONE);
        update();
    }

    public void showAsUnit() {
        isEuroMode = false;
        leftBottomEuro.setVisibility(View.GONE);
        rightBottomEuro.setVisibility(View.GONE);
        leftBottomUnit.setVisibility(View.VISIBLE);
        rightBottomUnit.setVisibility(View.VISIBLE);
        update();
    }

    /**
     * Redraws from the stored model in the current mode; an unknown model shows the placeholder
     * text with both euro and unit markers hidden.
     */
    private void update() {
        if (currentModel.unkown) {
            // The markers stay hidden until the next showAsEuro or showAsUnit makes one set
            // visible again.
            hideEuroUnit();
            leftBottomField.setText("onbekend");
            rightBottomField.setText("onbekend");
        } else if (isEuroMode) {
            leftBottomField.setText(currentModel.leftAmount);
            rightBottomField.setText(currentModel.rightAmount);
        } else {
            leftBottomField.setText(currentModel.leftUnit);
            rightBottomField.setText(currentModel.rightUnit);
        }

        leftTopField.setText(currentModel.topLeft);
        rightTopField.setText(currentModel.topRight);
        bottomField.setText(currentModel.bottom);
        Log.d(TAG, "UPDATE: TopLeft: " + currentModel.topLeft + " TopRight:" + currentModel.topRight);
    }

    /**
     * Stores the model, then calls showAsEuro or showAsUnit, which already redraw through update,
     * so the amount texts set right after repeat that result. For an unknown model only the
     * placeholder and label texts are set and all markers are hidden.
     */
    public void update2Model(LandscapeDataItemModel model) {
        currentModel = model;
        if (currentModel.unkown) {
            hideEuroUnit();
            leftBottomField.setText("onbekend");
            rightBottomField.setText("onbekend");
        } else if (isEuroMode) {
            showAsEuro();
            leftBottomField.setText(currentModel.leftAmount);
            rightBottomField.setText(currentModel.rightAmount);
        } else {
            showAsUnit();
            leftBottomField.setText(currentModel.leftUnit);
            rightBottomField.setText(currentModel.rightUnit);
        }

        leftTopField.setText(currentModel.topLeft);
        rightTopField.setText(currentModel.topRight);
        bottomField.setText(currentModel.bottom);
        Log.d(TAG, "UPDATE2MODEL: TopLeft: " + currentModel.topLeft + " TopRight:" + currentModel.topRight);
    }

    /**
     * Hides all four markers; used only for unknown values.
     */
    private void hideEuroUnit() {
        leftBottomEuro.setVisibility(View.GONE);
        rightBottomEuro.setVisibility(View.GONE);
        leftBottomUnit.setVisibility(View.GONE);
        rightBottomUnit.setVisibility(View.GONE);
    }
}
