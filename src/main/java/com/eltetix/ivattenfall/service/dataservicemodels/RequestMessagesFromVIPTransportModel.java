/*
 * Holds a channel for a message request and converts the reply into a list of MessageModel objects
 * with JSONCreator. That list, or the raw error text, goes to responseCallback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;

import java.util.ArrayList;

public class RequestMessagesFromVIPTransportModel extends TransportModel {

    public interface ResponseCallback {
        void success(ArrayList<MessageModel> messageModels);
        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;

    public String channel;

    @Override
    protected void error(String error) {
        responseCallback.failed(error);
    }

    @Override
    protected void success(String data) {
        // There is no try block here, so any exception that escapes createMessagesFromJson leaves
        // this method and never reaches failed.
        ArrayList<MessageModel> messageModels = JSONCreator.createMessagesFromJson(data);
        responseCallback.success(messageModels);
    }
}
