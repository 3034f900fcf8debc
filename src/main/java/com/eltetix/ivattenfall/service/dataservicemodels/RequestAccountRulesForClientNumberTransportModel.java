/*
 * Turns the reply into a RegisterModel with JSONParser.parseLoginUser and hands it to
 * responseCallback.success. A JSONException is logged and reported as failed with a fixed message;
 * transport errors pass their text to failed unchanged.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.RegisterModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

/**
 * Processes response after commiting to server
 */

public class RequestAccountRulesForClientNumberTransportModel extends TransportModel {

    /**
     * Must be set before a reply arrives, since both success and error call it.
     */
    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        try {
            responseCallback.success(JSONParser.parseLoginUser(result));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }

    public interface ResponseCallback {
        void success(RegisterModel registerModel);

        void failed(String message);
    }
}
