/*
 * Pager adapter for meter help pages of one product. Each page is a new HelpFragment given the
 * product label and its position. The page count is the length of a help array resource chosen by
 * product label. For electricity, the count also depends on how many registers the cached "E"
 * meter type has.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.fragment.HelpFragment;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.viewpagerindicator.IconPagerAdapter;

public class HelpViewPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    /**
     * Application context, kept so later resource lookups do not hold the activity.
     */
    private Context context;
    /**
     * Product label compared against the localized electricity, gas, water and heat strings.
     */
    private String product;


    public HelpViewPagerAdapter(FragmentManager fm, FragmentActivity parent, String product) {
        super(fm);
        context = parent.getApplicationContext();
        this.product = product;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment per position; the fragment uses the product and position to pick its
        // own content.
        HelpFragment f = new HelpFragment();
        f.setMeterType(product);
        f.setPosition(position);

        return f;
    }

    @Override
    public int getCount() {

        // The product must equal one of the four labels; otherwise this stays null when its length
        // is read.
        TypedArray tempArray = null;

        if (product.equals(context.getString(R.string.electricity))) {

            MeterTypeModel meterType = MeterController.getInstance().getMeterType("E");

            // Only exactly one register picks the single-meter help; a missing meter type or a
            // count of 0, 2 or more uses the multi-meter array.
            if (meterType != null && meterType.getRegisters().size() == 1) {
                tempArray = context.getResources().obtainTypedArray(R.array.view_pager_meter_help_electricity_one_meter);
            } else {
                tempArray = context.getResources().obtainTypedArray(R.array.view_pager_meter_help_electricity_more_than_one_meter);
            }
        } else if (product.equals(context.getString(R.string.gas))) {
            tempArray = context.getResources().obtainTypedArray(R.array.view_pager_meter_help_gas);
        } else if (product.equals(context.getString(R.string.water))) {
            tempArray = context.getResources().obtainTypedArray(R.array.view_pager_meter_help_water);
        } else if (product.equals(context.getString(R.string.heat))) {
            tempArray = context.getResources().obtainTypedArray(R.array.view_pager_meter_help_heat);
        }

        int length = tempArray.length();
        // The length is read before recycle because a recycled TypedArray must not be used again.
        tempArray.recycle();
        return length;
    }

    @Override
    public int getIconResId(int index) {
        // Every page uses the same indicator icon regardless of index.
        return R.drawable.dashboard_indicator;
    }
}
