/*
 * Builds the request body for a feedback message. The message text goes through
 * JSONCreator.createSendFeedback, and the resulting JSON is wrapped by the inherited
 * createRequestBody. No callback is declared here.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackTransportModel extends DefaultTransportModel {

    public String message;

    @Override
    public RequestBody getBody() {
        JSONObject jsonBody;
        try {
            jsonBody = JSONCreator.createSendFeedback(message);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // If building the JSON fails, an empty object {} is sent instead, so the request still
            // goes out but without the message.
            jsonBody = new JSONObject();
        }

        return createRequestBody(jsonBody);
    }
}
