/*
 * Requests a user's personal data and parses it with JSONParser.parseRequestUserPersonalData. The
 * parser receives both the reply and the caller-supplied userModel, and the UserModel it returns
 * goes to responseCallback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class RequestUserPersonalDataTransportModel extends TransportModel {
    public interface ResponseCallback {
        void success(UserModel user);

        void failed(String errorMessage);
    }

    public RequestUserPersonalDataTransportModel.ResponseCallback responseCallback;

    /**
     * This is handed to the parser together with the reply, so it must be set before a reply is
     * handled.
     */
    public UserModel userModel;
    public ResourceInterface context;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    public void success(String data) {
        try {
            responseCallback.success(JSONParser.parseRequestUserPersonalData(data, userModel));
        } catch (JSONException e) {
            // A JSONException is printed and tracked, then reported as "json parsing failed".
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }
}
