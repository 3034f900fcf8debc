/*
 * Sends an IBAN as {"iban": ...} and reads the reply's "Valid" field. responseCallback is told
 * whether the server accepted the IBAN.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateIbanTransportModel extends TransportModel {
    public interface ResponseCallback{
        void success(boolean validIban);
        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;

    public String iban;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    protected void success(String data) {
        try {
            // Only the integer 1 counts as valid, so {"Valid":0} or {"Valid":2} gives false. A
            // missing or non-numeric "Valid" makes getInt throw, which is reported as "json
            // parsing failed".
            responseCallback.success(new JSONObject(data).getInt("Valid") == 1);
        }catch (JSONException e){
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    public RequestBody getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("iban", iban);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            body = new JSONObject();
        }
        return createRequestBody(body);
    }
}
