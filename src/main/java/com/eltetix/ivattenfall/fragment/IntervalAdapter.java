/*
 * Array adapter for a spinner of interval labels that restyles the stock text rows. The closed row
 * is centred, tinted with white_transparent_bg and followed by a dropdown arrow. The dropdown rows
 * are centred, dark grey and have no padding.
 */
package com.eltetix.ivattenfall.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class IntervalAdapter extends ArrayAdapter<String> {


    public IntervalAdapter(Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base view is cast straight to TextView, so the resource passed to the constructor
        // must produce a TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(Typefaces.GothamMedium);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getContext().getResources().getColor(R.color.white_transparent_bg));

        // Sets the width to wrap the text, so the arrow drawable sits right after the label
        // instead of at the far edge.
        ViewGroup.LayoutParams widthParams = textView.getLayoutParams();
        widthParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(widthParams);


        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_arrow, 0);

        return textView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds dropdown rows with super.getView, so they use the same item resource as the
        // closed row.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(Typefaces.GothamMedium);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getContext().getResources().getColor(R.color.dark_grey_text));
        textView.setPadding(0, 0, 0, 0);

        return textView;

    }
}
