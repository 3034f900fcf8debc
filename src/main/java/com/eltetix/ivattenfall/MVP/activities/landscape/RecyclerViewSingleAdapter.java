/*
 * Binds LandscapeDataItemModel entries to single-bar item views in a RecyclerView and, on the
 * first bind, sends the item's measured width to a listener one time.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.R;

import java.util.ArrayList;

public class RecyclerViewSingleAdapter extends RecyclerView.Adapter {


    private Listener listener;

    public interface Listener {
        void itemWidth(int width);
    }

    private final ArrayList<LandscapeDataItemModel> models;
    /**
     * Latched true on the first bind with a non-null listener; later binds skip the width report.
     */
    private boolean sended = false;

    public RecyclerViewSingleAdapter(ArrayList<LandscapeDataItemModel> models, Listener listener) {
        this.models = models;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public LandscapeDataItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is not attached to the parent here, because the RecyclerView attaches
        // item views itself.
        return new LandscapeDataItemViewSingle(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_landscape_single_bar_item, parent, false), true);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((LandscapeDataItemView)holder).update(models.get(position));
        if (!sended && listener != null) {
            sended = true;
            // The runnable runs after the pending layout pass, when getWidth returns the laid-out
            // width instead of the value before measuring.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    listener.itemWidth(holder.itemView.getWidth());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
