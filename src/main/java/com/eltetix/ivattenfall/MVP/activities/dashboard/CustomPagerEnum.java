/*
 * Lists the pager pages in display order, each holding the layout that CustomPagerAdapter inflates
 * at its ordinal.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard;

import com.eltetix.ivattenfall.R;

public enum CustomPagerEnum {

    FIRST(R.layout.layout_decomissioning_page_one),
    SECOND(R.layout.layout_decomissioning_page_two);

    private int mLayoutResId;

    CustomPagerEnum(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}
