/*
 * Turns the reply into an AdviceModel with JSONParser.processNTMAdvice, giving it the advice field
 * too, and hands the result to responseCallback.success. A JSONException is logged and reported as
 * failed with a fixed message, and transport errors pass their text through.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.ntm.AdviceModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

/**
 * Processes Current advice
 */
public class RequestCurrentAdviceTransportModel extends TransportModel {

    public ResponseCallback responseCallback;

    /**
     * Passed to the parser along with the reply text.
     */
    public AdviceModel advice;

    @Override
    protected void success(String result) {
        try {
            responseCallback.success(JSONParser.processNTMAdvice(result, advice));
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
        void success(AdviceModel advice);

        void failed(String message);
    }
}
