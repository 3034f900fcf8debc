/*
 * Adapts a list of LandscapeDataItemModel entries to double-bar item views for a RecyclerView, and
 * reports the width of the first bound item once to a listener.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.R;

import java.util.ArrayList;

public class RecyclerViewDoubleAdapter extends RecyclerView.Adapter {

    private static final String TAG = "RecyclerViewDoubleAdapt";

    private Listener listener;

    public interface Listener {
        void itemWidth(int width);
    }

    private final ArrayList<LandscapeDataItemModel> models;
    /**
     * Set on the first bind that has a listener, so the width is reported at most once per adapter
     * instance.
     */
    private boolean sended = false;

    public RecyclerViewDoubleAdapter(ArrayList<LandscapeDataItemModel> models, Listener listener) {
        this.models = models;
        this.listener = listener;
    }

    @Override
    public LandscapeDataItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LandscapeDataItemViewDouble(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_landscape_double_bar_item, parent, false),
               false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LandscapeDataItemView)holder).update(models.get(position));
        if (!sended && listener != null) {
            sended = true;
            // Posting defers the width read until after the view has been laid out; read directly
            // during binding, the width could still be zero.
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
