/*
 * Spinner adapter that shows product labels as icons. The closed spinner shows only a white
 * product icon with its text cleared. Each dropdown row shows the label beside a button-style
 * icon. The product label read from the row text picks the icon in both cases. Any label that is
 * not electricity, gas or water falls back to the heat icons.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class DashboardLandscapeSpinnerAdapter extends ArrayAdapter<String> {

    public DashboardLandscapeSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }



    /**
     * super.getView fills the row with the item string, so the text read below is this position's
     * label even when convertView was reused after its text was cleared.
     */
    @Override
    public TextView getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Wrap content keeps the closed spinner only as wide as the icon once the text is removed.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);

        // The label must be read before setText clears it, since the icon lookup depends on that
        // text.
        view.setCompoundDrawablesWithIntrinsicBounds(getDrawableId(view.getText().toString()), 0, 0, 0);

        view.setText("");

        return view;
    }



    @Override
    public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
        // Starts from super.getView, which sets the item label as text, then restyles the row for
        // the open list.
        TextView view = (TextView) super.getView(position, convertView, parent);

        view.setTypeface(Typefaces.GothamMedium);
        view.setTextColor(getContext().getResources().getColor(R.color.dark_grey_text));
        view.setCompoundDrawablesWithIntrinsicBounds(getDropdownDrawableId(view.getText().toString()), 0, 0, 0);

        // Converts 10 dp to pixels for padding and icon gap; on a screen with density 2.0 this
        // gives 20 px.
        final int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablePadding(pad);

        return view;
    }

    /**
     * Compares against localized string resources, so matching follows the device language; an
     * unknown or empty label returns the heat button.
     */
    private int getDropdownDrawableId(String s) {
        if (s.equals(getContext().getString(R.string.electricity))) {
            return R.drawable.electricity_button;
        }
        else if (s.equals(getContext().getString(R.string.gas))) {
            return R.drawable.gas_button;
        }
        else if (s.equals(getContext().getString(R.string.water))) {
            return R.drawable.water_button;
        }
        else {
            return R.drawable.heat_button;
        }
    }

    /**
     * Same lookup as the dropdown but returns the white icons used in the closed spinner;
     * unmatched labels get the heat icon.
     */
    public int getDrawableId(String s) {
        if (s.equals(getContext().getString(R.string.electricity))) {
            return R.drawable.icon_electricity_white;
        }
        else if (s.equals(getContext().getString(R.string.gas))) {
            return R.drawable.icon_gas_white;
        }
        else if (s.equals(getContext().getString(R.string.water))) {
            return R.drawable.icon_water_white;
        }
        else {
            return R.drawable.icon_heat_white;
        }
    }
}
