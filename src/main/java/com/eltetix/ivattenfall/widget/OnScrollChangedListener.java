package com.eltetix.ivattenfall.widget;

/**
 * Told the new and the previous vertical scroll offset of a BottomFadingEdgeScrollView.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int h, int oldH);
}
