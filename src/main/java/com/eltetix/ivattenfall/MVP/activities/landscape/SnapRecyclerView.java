/*
 * Tracks which child of the list sits under a given screen position, and can lock scrolling once
 * the list reaches its first item. On each scroll change it marks the child spanning screenCenter
 * as selected and unmarks the previous one, then checks whether the first item is visible. Callers
 * must set screenCenter and listener, and each child's tag must hold its LandscapeDataItemView
 * holder.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SnapRecyclerView extends RecyclerView {

    private static final String TAG = "SnapRecyclerView";

    public View selectedView = null;
    // scroll locking, set once the first item has been reached
    public boolean disabled = false;
    // enables the check for reaching the first item
    public boolean dynamicScrollingActive = false;

    public interface Listener {
        void scrolledToBegin();

        void newViewFocus();
    }

    public Listener listener;
    private LinearLayoutManager mLayoutManager;

    public int screenCenter;
    public LandscapeDataItemView selectedHolder;

    public SnapRecyclerView(Context context) {
        this(context, null);
    }

    public SnapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Selection runs before the begin check, so the listener gets newViewFocus ahead of
        // scrolledToBegin for the same scroll change.
        createSelectedView();
        checkLoadingNeeded();
    }

    private void checkLoadingNeeded() {
        // The layout manager is fetched lazily and cast, so it must be a LinearLayoutManager.
        if (mLayoutManager == null) {
            mLayoutManager = (LinearLayoutManager) getLayoutManager();
        }
        // Fires once: disabled is set before notifying and stays set until a caller clears it.
        // Until then the canScroll overrides block all scrolling.
        if (dynamicScrollingActive && !disabled && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            disabled = true;
            stopScroll();
            listener.scrolledToBegin();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (disabled) return false;
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (disabled) return false;
        return super.canScrollVertically(direction);
    }

    public LandscapeDataItemView getCurrentModel() {
        return selectedView == null ? null : (LandscapeDataItemView) selectedView.getTag();
    }


    public void createSelectedView() {
        // Takes the first child whose left-to-right range contains screenCenter. This runs on
        // every scroll change, so the same view may be unselected and reselected, and newViewFocus
        // fires each time. If no child spans the center, the previous selection stays.
        for (int i = 0; i < getChildCount(); i++) {
            View currentView = getChildAt(i);
            if (currentView.getLeft() <= screenCenter && currentView.getRight() >= screenCenter) {
                if (selectedView != null) {
                    LandscapeDataItemView holder = (LandscapeDataItemView) selectedView.getTag();
                    holder.unselect();
                }
                selectedView = currentView;
                selectedHolder = (LandscapeDataItemView) selectedView.getTag();
                selectedHolder.select();

                listener.newViewFocus();
                break;
            }
        }
    }

}
