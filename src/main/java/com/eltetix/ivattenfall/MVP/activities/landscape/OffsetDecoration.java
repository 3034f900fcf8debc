package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Pads the first item on the left and the last on the right by screenCenter, so either end can
 * scroll to the screen centre.
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration {

    private final LinearLayoutManager layoutManager;
    private final int screenCenter;

    /**
     * Layout manager (any dimension)
     *
     * @param screenCenter  width in pixel/2
     */
    public OffsetDecoration(LinearLayoutManager layoutManager, int screenCenter) {
        this.layoutManager = layoutManager;
        this.screenCenter = screenCenter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With one item it is both first and last, so both offsets are applied.
        int index = parent.getChildViewHolder(view).getPosition();
        int lastIndex = layoutManager.getItemCount() - 1;
        if (index == 0) {
            outRect.left = screenCenter;
        }
        if (index == lastIndex) {
            outRect.right = screenCenter;
        }
    }
}
