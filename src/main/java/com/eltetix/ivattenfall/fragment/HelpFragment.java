/*
 * Shows one page of a meter-reading help pager. It picks an image array by comparing the product
 * string with the electricity, gas, water and heat labels, then displays the image at the set
 * position. setMeterType and setPosition must both be called before the view is created, because
 * onCreateView reads both fields.
 */
package com.eltetix.ivattenfall.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterTypeModel;

public class HelpFragment extends Fragment {

    private int position;
    private String product;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        TypedArray imgs = null;
        // Electricity has two image sets. One is used when the "E" meter type has exactly one
        // register, and the other when the type is missing or has several registers.
        if (product.equals(getString(R.string.electricity))) {
            MeterTypeModel electricityType = MeterController.getInstance().getMeterType("E");
            if (electricityType != null && electricityType.getRegisters().size() == 1)
                imgs = getResources().obtainTypedArray(R.array.view_pager_meter_help_electricity_one_meter);
            else
                imgs = getResources().obtainTypedArray(R.array.view_pager_meter_help_electricity_more_than_one_meter);
        } else if (product.equals(getString(R.string.gas)))
            imgs = getResources().obtainTypedArray(R.array.view_pager_meter_help_gas);
        else if (product.equals(getString(R.string.water)))
            imgs = getResources().obtainTypedArray(R.array.view_pager_meter_help_water);
        else if (product.equals(getString(R.string.heat)))
            imgs = getResources().obtainTypedArray(R.array.view_pager_meter_help_heat);

        ImageView imageView = (ImageView) v.findViewById(R.id.help_image);
        // position indexes into the chosen array, so a position of 2 shows its third image as the
        // view background.
        imageView.setBackgroundResource(imgs.getResourceId(position, -1));
        // Recycles the TypedArray as soon as the resource id has been read, and it must not be
        // accessed after this point.
        imgs.recycle();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            product = savedInstanceState.getString("product");
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("product", product);
        outState.putInt("position", position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMeterType(String meterType) {
        product = meterType;
    }


}
