/*
 * Sends a username and password for an access token and reads the "token" string from the JSON
 * reply. The token goes to responseCallback, and transport errors are passed on as their raw text.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestNTMAccessTokenTransportModel extends TransportModel {

    public interface ResponseCallback{
        void success(String token);

        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;

    public String username;
    public String password;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    protected void success(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // getString throws JSONException when "token" is absent. A reply such as {"error":"x"}
            // therefore ends in failed("json parsing failed") and is logged to tracking.
            responseCallback.success(json.getString("token"));
        }catch (JSONException e){
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }
}
