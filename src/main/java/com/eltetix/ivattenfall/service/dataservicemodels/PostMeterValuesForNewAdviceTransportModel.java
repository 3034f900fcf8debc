/*
 * Posts a date and turns the reply into an AdviceModel for the caller. getBody builds the JSON
 * from the date field through JSONCreator. On a reply, success parses the text with
 * JSONParser.processNTMAdvice, together with the advice field, and passes the result to
 * responseCallback. JSON parse errors and transport errors both end in responseCallback.failed.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.ntm.AdviceModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMeterValuesForNewAdviceTransportModel extends TransportModel {

    public String date;

    public ResponseCallback responseCallback;

    /**
     * Handed to JSONParser.processNTMAdvice along with the raw response when a success reply is
     * parsed.
     */
    public AdviceModel advice;

    @Override
    protected void success(String response) {
        try {
            responseCallback.success(JSONParser.processNTMAdvice(response, advice));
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

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONCreator.createNTMAdviceDeterminePost(date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequestBody(jsonObject);
    }

    public interface ResponseCallback {
        void success(AdviceModel advice);

        void failed(String message);
    }
}
