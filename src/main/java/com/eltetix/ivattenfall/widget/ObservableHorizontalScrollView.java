/*
 * Extends HorizontalScrollView so that every change of its scroll offset, after the base class has
 * handled it, is passed on with the new and old x and y to one optional ScrollViewListener.
 */
package com.eltetix.ivattenfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held; setting another replaces it, and setting null stops the
     * forwarding.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
