/*
 * Spinner adapter for graph choices that only restyles the base ArrayAdapter rows. The closed
 * spinner shows centered medium-weight dark grey text with a dropdown arrow on the right and only
 * wraps its content. Dropdown rows use the same text style with no arrow and no padding.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class GraphAdapater extends ArrayAdapter<String> {

    public GraphAdapater(Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);

        view.setTypeface(Typefaces.GothamMedium);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getContext().getResources().getColor(R.color.dark_grey_text));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width is set to wrap content so the arrow sits right after the text rather than at the
        // far edge.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);

        // The third argument is the right-hand drawable, so the arrow appears after the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_arrow, 0);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built from super.getView rather than a dropdown layout, so padding is zeroed below to
        // keep list rows tight.
        TextView view = (TextView) super.getView(position, convertView, parent);

        view.setTypeface(Typefaces.GothamMedium);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getContext().getResources().getColor(R.color.dark_grey_text));

        view.setPadding(0, 0, 0, 0);

        return view;
    }
}
