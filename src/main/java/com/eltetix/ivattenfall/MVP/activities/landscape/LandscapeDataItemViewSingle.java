/*
 * One-bar holder that sizes its bar from heightFactor1 after super.update, using 0.8 times the
 * shared height times the factor and never less than 1 px.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.view.View;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.R;

public class LandscapeDataItemViewSingle extends LandscapeDataItemView {
    private static final String TAG = "LandscapeDataItemViewSi";
    public final View bar;

    public LandscapeDataItemViewSingle(View itemView, boolean isSingleBar) {
        super(itemView, isSingleBar);
        bar = itemView.findViewById(R.id.bar);
    }

    @Override
    public void update(LandscapeDataItemModel model) {
        super.update(model);
        bar.post(new Runnable() {
            @Override
            public void run() {
                // The model is read when this runs, so the latest bound model wins if update was
                // called again meanwhile.
                ViewGroup.LayoutParams params = bar.getLayoutParams();
                params.height = Math.max((int) (LandscapeDataItemViewSingle.this.model.heightFactor1 * height * .8), 1); // FIXME hardcoded
                bar.setLayoutParams(params);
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
        // The bar's top offset inside the item, zero until laid out.
        return bar.getTop();
    }
}
