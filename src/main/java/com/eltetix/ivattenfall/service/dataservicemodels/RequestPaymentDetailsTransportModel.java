/*
 * Fetches payment details and has no request fields of its own. The reply is turned into a
 * PaymentDetailsModel by JSONParser before responseCallback is called. Raw error text is passed on
 * unchanged. A JSONException while parsing is printed, tracked and reported as "json parsing
 * failed".
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class RequestPaymentDetailsTransportModel extends TransportModel {
    public interface ResponseCallback{
        void success(PaymentDetailsModel paymentDetailsModel);
        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    protected void success(String data) {
        try {
            responseCallback.success(JSONParser.parseRequestPaymentDetails(data));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }
}
