package com.eltetix.ivattenfall.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swiping a row of the list to the left slides the row's front view (the view its adapter tagged
 * "front") aside and so reveals the buttons behind it, in the same parent. Swiping it back, or
 * touching another row, slides it closed again. The callback hears when a row has been opened
 * (onDismiss) and when it has been closed (onCancel).
 * Set it with ListView.setOnTouchListener and makeScrollListener with setOnScrollListener.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface OnDismissCallback {
        /**
         * @param reverseSortedPositions the list position of the opened row
         * @param view                   the row's front view
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions, View view);

        void onCancel(ListView listView, View view);
    }

    private static final String FRONT_TAG = "front";

    private final ListView listView;
    private final OnDismissCallback callback;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final long animationTime;

    /**
     * True while the list scrolls, so a scroll does not start a swipe.
     */
    private boolean paused;
    private View downView;
    private int downPosition;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private View openView;

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        this.listView = listView;
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                downView = findFrontView(listView, event.getRawX(), event.getRawY());
                if (openView != null && openView != downView) {
                    close(openView);
                }
                if (downView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downTranslation = downView.getTranslationX();
                    downPosition = listView.getPositionForView(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // the list must not take this touch for a click or a long press
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    float translation = Math.min(0, downTranslation + deltaX);
                    downView.setTranslationX(Math.max(-revealWidth(downView), translation));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                if (swiping) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())) {
                        open = velocityX < 0;
                    } else {
                        open = downView.getTranslationX() < -revealWidth(downView) / 2;
                    }
                    if (open) {
                        open(downView, downPosition);
                    } else {
                        close(downView);
                    }
                }
                reset();
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    return false;
                }
                if (swiping) {
                    close(downView);
                }
                reset();
                return false;
            }
        }
        return false;
    }

    private void open(final View front, final int position) {
        front.animate()
                .translationX(-revealWidth(front))
                .setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        openView = front;
                        callback.onDismiss(listView, new int[]{position}, front);
                    }
                });
    }

    private void close(final View front) {
        front.animate()
                .translationX(0)
                .setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (openView == front) {
                            openView = null;
                        }
                        callback.onCancel(listView, front);
                    }
                });
    }

    private void reset() {
        velocityTracker.recycle();
        velocityTracker = null;
        downView = null;
        swiping = false;
    }

    /**
     * How far the front view slides open: from the left edge of the leftmost view behind it (the
     * buttons) to the right edge of its parent.
     */
    private float revealWidth(View front) {
        ViewGroup parent = (ViewGroup) front.getParent();
        int left = parent.getWidth();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != front && child.getVisibility() == View.VISIBLE) {
                left = Math.min(left, leftmostLeaf(child, 0));
            }
        }
        return parent.getWidth() - left;
    }

    /**
     * The left edge, in the coordinates of the front view's parent, of the leftmost visible view
     * without children under the given view; offset is the left of the view's own parent.
     */
    private int leftmostLeaf(View view, int offset) {
        int x = offset + view.getLeft();
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return x;
        }
        ViewGroup group = (ViewGroup) view;
        int left = Integer.MAX_VALUE;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                left = Math.min(left, leftmostLeaf(child, x));
            }
        }
        return left;
    }

    /**
     * The visible view tagged "front" under the screen point, searched from the view down.
     */
    private View findFrontView(View view, float rawX, float rawY) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view != listView) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                    || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
                return null;
            }
            if (FRONT_TAG.equals(view.getTag())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findFrontView(group.getChildAt(i), rawX, rawY);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
