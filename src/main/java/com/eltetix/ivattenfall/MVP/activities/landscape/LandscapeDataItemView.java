/*
 * Binds a model to a RecyclerView item that has a label and one or two bars. update sets the label
 * and its focus styling and resets the bars to inactive colors, while select and unselect swap the
 * bar colors. The first item laid out stores the bar area height in a static field that all
 * holders share and subclasses use to size bars.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class LandscapeDataItemView extends RecyclerView.ViewHolder {
    private static final String TAG = "LandscapeDataItemView";

    public LandscapeDataItemModel model = null;

    protected TextView label;
    protected View bar1, bar2;

    public LandscapeDataItemView(final View itemView, boolean isSingleBar) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label);
        if (isSingleBar) {
            bar1 = itemView.findViewById(R.id.bar);
        } else {
            bar1 = itemView.findViewById(R.id.barLeft);
            bar2 = itemView.findViewById(R.id.barRight);
        }

        label.setTypeface(Typefaces.GothamBold);

        // Posted so it runs after layout; only the first nonzero result is kept, namely item
        // height minus label height.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (LandscapeDataItemView.height == 0) {
                    LandscapeDataItemView.height = itemView.getHeight() - label.getHeight();
                }
            }
        });
    }

    public void update(LandscapeDataItemModel model) {
        // Lets code that holds only the item view reach this holder through getTag.
        this.itemView.setTag(this);
        this.model = model;

        label.setText(model.barLabel);
        // Bars always restart inactive after binding; focus changes only the label.
        unselect();

        if (model.hasFocus) {
            label.setTextColor(Color.WHITE);
            // mutate keeps this alpha change from reaching other views that share the drawable's
            // state.
            label.getBackground().mutate().setAlpha(255);
        } else {
            label.setTextColor(this.itemView.getResources().getColor(R.color.blue_grey_text));
            label.getBackground().mutate().setAlpha(0);
        }

    }

    /**
     * update must run first, and model.isSingleBar must match the constructor flag because bar2 is
     * looked up only for two-bar items.
     */
    public void select() {
        if (model.isSingleBar) {
            bar1.setBackgroundColor(model.activeColor1);
        } else {
            bar1.setBackgroundColor(model.activeColor1);
            bar2.setBackgroundColor(model.activeColor2);
        }
    }

    public void unselect() {
        if (model.isSingleBar) {
            bar1.setBackgroundColor(model.inactiveColor1);
        } else {
            bar1.setBackgroundColor(model.inactiveColor1);
            bar2.setBackgroundColor(model.inactiveColor2);
        }
    }

    public int getEmptySpace() {
        return 0;
    }

    public static int height;
}
