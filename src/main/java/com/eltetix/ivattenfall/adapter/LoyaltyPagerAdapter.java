/*
 * Pager adapter for loyalty images. The page count and image sources both come from the shared
 * LoyaltyController. Each page is an ImagePagerFragment that gets a remote URL when the controller
 * has one for that position. Otherwise it gets a local drawable from the controller's resource
 * array.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoyaltyController;
import com.eltetix.ivattenfall.fragment.ImagePagerFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class LoyaltyPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private Context context;

    public LoyaltyPagerAdapter(FragmentManager fm, FragmentActivity parent) {
        super(fm);
        context = parent.getApplicationContext();
    }

    @Override
    public Fragment getItem(int position) {

        ImagePagerFragment f = new ImagePagerFragment();
        // A null URL is the signal to fall back to the bundled image at the same position.
        String url = LoyaltyController.getInstance(context).getImageForPosition(position);
        if (url != null) {
            f.setUrl(url);
        } else {
            TypedArray tempArray = context.getResources().obtainTypedArray(LoyaltyController.getInstance(
                    context).getImageResourceArray());
            // getResourceId returns 0 when the array has no valid resource at this position, so
            // the fragment then receives 0.
            f.setResource(tempArray.getResourceId(position, 0));
            // Recycled right after reading the id so the TypedArray is not held per page.
            tempArray.recycle();
        }

        return f;
    }

    @Override
    public int getCount() {

        // The count must not exceed the image array length when URLs are missing, since the
        // fallback indexes that array by position.
        return LoyaltyController.getInstance(context).getAmountPictures();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.drawable_ball;
    }
}
