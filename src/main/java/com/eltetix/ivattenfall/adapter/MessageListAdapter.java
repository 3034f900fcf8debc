/*
 * List adapter for message rows backed by its own list instead of ArrayAdapter's internal storage.
 * getCount and getItem read that list, so rows match it directly. Each row shows the message
 * content and date, gets a light grey background on odd positions, and passes read messages to
 * AlphaHelper.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.util.AlphaHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.ArrayList;

public class MessageListAdapter extends ArrayAdapter<MessageModel> {

    /**
     * The caller's list is kept as is; changes to it show up on the next getCount and getView
     * calls.
     */
    ArrayList<MessageModel> items;

    public MessageListAdapter(Context context, int resource, ArrayList<MessageModel> items) {
        // The base adapter is created without items, which is why getCount and getItem are
        // overridden to use the stored list.
        super(context, resource);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so even rows keep the layout's default background
        // and only odd rows need a color set.
        View rowView = layoutInflater.inflate(R.layout.list_item_message, parent, false);

        // Positions 1, 3, 5 and so on get the grey background, giving alternating stripes starting
        // from the second row.
        if (position % 2 != 0) {
            rowView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

        MessageModel item = items.get(position);
        // Only a read value of exactly 1 counts as read; 0 or any other value is treated as
        // unread.
        boolean read = (item.getRead() == 1);

        TextView messageTextView = (TextView) rowView.findViewById(R.id.text_message_content);
        messageTextView.setTypeface(Typefaces.RobotoLight);
        messageTextView.setText(item.getContent());

        TextView dateTextView = (TextView) rowView.findViewById(R.id.text_message_date);
        dateTextView.setText(item.getDate());
        dateTextView.setTypeface(Typefaces.RobotoRegular);

        // Read messages pass both text views to AlphaHelper with 1.0f and 0.5f; unread rows keep
        // the layout's look.
        if (read) {
            AlphaHelper.setAlphaForView(messageTextView, 1.0f, 0.5f);
            AlphaHelper.setAlphaForView(dateTextView, 1.0f, 0.5f);
        }

        return rowView;
    }

}
