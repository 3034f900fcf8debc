/*
 * Sends an email in a master-key request and turns the server's reply into an Ids object through
 * JSONParser. The result goes to responseCallback. Both success and error call that callback
 * without a null check, so it must be assigned before a reply is handled.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.controller.Ids;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class RequestMasterkeysTransportModel extends DefaultTransportModel {

    public interface ResponseCallback {
        void success(Ids ids);
        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;

    public String email;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    public void success(String data) {
        try {
            Ids ids = JSONParser.parseRequestMasterkeys(data);
            responseCallback.success(ids);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }
}
