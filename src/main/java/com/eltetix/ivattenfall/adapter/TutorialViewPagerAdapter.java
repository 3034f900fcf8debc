/*
 * Supplies the tutorial pager with one TutorialFragment per page, told its position, and the same
 * dot icon for every indicator entry. The page count comes from the length of a resource array.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.TutorialFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class TutorialViewPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private Context context;
	 
    public TutorialViewPagerAdapter(FragmentManager fm, FragmentActivity context) {
        super(fm);
        // Keeps only the application context, so the adapter does not hold on to the activity.
        this.context = context.getApplicationContext();
    }
 
    @Override
    public Fragment getItem(int position) {
        TutorialFragment fg = new TutorialFragment();
        fg.setPosition(position);
        return fg;
    }
 
    @Override
    public int getCount() {
    	// The array is read again on every call and recycled right after its length is taken.
    	TypedArray images = context.getResources().obtainTypedArray(R.array.view_pager_placeholder);
        int size = images.length();
        images.recycle();
        return size;
    }

	@Override
	public int getIconResId(int index) {
		return R.drawable.drawable_ball;
	}
}
