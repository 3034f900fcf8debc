/*
 * Hands the reply text and the tbModel field to JSONParser.parseRequestCurrent, then calls success
 * with no argument. Because success carries no data, the caller must look for results in objects
 * it supplied, such as tbModel. A JSONException is logged and ends in failed with a fixed message,
 * while transport errors pass their text through.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

/**
 * Processes response from servers
 */
public class RequestCurrentTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResourceInterface context;
    public ResponseCallback responseCallback;

    /**
     * Set before the reply arrives; it is the only object handed to the parser besides the text.
     */
    public TermijnbedragModel tbModel;

    @Override
    public void success(String result) {
        try {
            JSONParser.parseRequestCurrent(result, tbModel);
            responseCallback.success();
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
        void success();

        void failed(String message);
    }
}
