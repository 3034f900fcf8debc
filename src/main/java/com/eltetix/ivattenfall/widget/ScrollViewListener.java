package com.eltetix.ivattenfall.widget;

/**
 * Told about every scroll of an ObservableHorizontalScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);
}
