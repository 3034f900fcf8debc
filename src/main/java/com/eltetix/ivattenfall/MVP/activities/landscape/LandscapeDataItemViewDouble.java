/*
 * Two-bar holder that sizes its left and right bars from heightFactor1 and heightFactor2 after
 * super.update has set the label and colors.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.view.View;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.R;

public class LandscapeDataItemViewDouble extends LandscapeDataItemView {
    private static final String TAG = "LandscapeDataItemViewDo";
    public final View barLeft;
    public final View barRight;
    private final View barHolder;

    public LandscapeDataItemViewDouble(View itemView, boolean isSingleBar) {
        super(itemView, isSingleBar);
        barHolder = itemView.findViewById(R.id.barHolder);
        barLeft = itemView.findViewById(R.id.barLeft);
        barRight = itemView.findViewById(R.id.barRight);
    }

    @Override
    public void update(LandscapeDataItemModel model) {
        super.update(model);


        // Runs after layout; height is 0.8 times the shared height times the factor, at least 1
        // px, e.g. factor 0.5 with height 400 gives 160 px, and a still-zero shared height gives 1
        // px.
        barLeft.post(new Runnable() {
            @Override
            public void run() {
                // The model is read when this runs, so if update was called again before it ran,
                // the newer model's factors are used.
                ViewGroup.LayoutParams params = barLeft.getLayoutParams();
                params.height = Math.max((int) (LandscapeDataItemViewDouble.this.model.heightFactor1 * height * .8), 1); // FIXME hardcoded
                barLeft.setLayoutParams(params);
            }
        });

        barRight.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = barRight.getLayoutParams();
                params.height = Math.max((int) (LandscapeDataItemViewDouble.this.model.heightFactor2 * height * .8), 1);
                barRight.setLayoutParams(params);
            }
        });
    }

    @Override
    public void select() {
        super.select();
    }

    @Override
    public void unselect() {
        super.unselect();
    }

    @Override
    public int getEmptySpace() {
        // Top of the bar holder inside the item, that is the gap above the bars in pixels;
        // meaningful only after layout.
        return barHolder.getTop();
    }
}
