/*
 * Parses the reply into a LoyaltyModel with JSONParser.parseRequestLoyaltyInformation and passes
 * it to responseCallback.success. A JSONException is logged and reported as failed with the fixed
 * text "json parsing failed", while transport errors pass their own text to failed.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.LoyaltyModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

/**
 * Processes response from servers for Loyalty Information
 */
public class RequestLoyaltyInformationTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        try {
            // The parse runs before the callback, so a reply that throws while parsing never
            // reaches success.
            LoyaltyModel loyaltyModel = JSONParser.parseRequestLoyaltyInformation(result);
            responseCallback.success(loyaltyModel);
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
        void success(LoyaltyModel loyaltyModel);

        void failed(String message);
    }
}
