/*
 * Delivers the full list of stored messages once a load finishes.
 */
package com.eltetix.ivattenfall.db;

import com.eltetix.ivattenfall.model.MessageModel;

import java.util.ArrayList;

/**
 * Interface for MessageDBHelper callback
 *
 */
public interface MessageDBHelperCallback {
    public void onCompleted(ArrayList<MessageModel> messages);
}
