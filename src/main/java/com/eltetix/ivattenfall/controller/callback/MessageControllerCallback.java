/*
 * Delivers the loaded list of MessageModel entries, or a reason when loading fails.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.MessageModel;

import java.util.ArrayList;

public interface MessageControllerCallback {
    void onMessagesLoaded(ArrayList<MessageModel> messages);
    void onMessagesLoadingError(String reason);
}
