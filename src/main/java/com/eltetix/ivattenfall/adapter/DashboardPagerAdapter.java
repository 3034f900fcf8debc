package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltetix.ivattenfall.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * The dashboard pages. MainActivity fills the fragments array, in page order, before it hands the
 * adapter to the pager.
 */
public class DashboardPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    public Fragment[] fragments = new Fragment[0];

    public DashboardPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.dashboard_indicator;
    }
}
