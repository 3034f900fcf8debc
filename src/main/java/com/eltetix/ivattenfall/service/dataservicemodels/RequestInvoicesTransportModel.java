/*
 * Parses the reply into an InvoicesDataModel with JSONParser.parseRequestInvoicesSuccess and
 * passes it to responseCallback.success. A JSONException is logged and reported as failed with a
 * fixed message, and transport error text goes to failed unchanged.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.InvoicesDataModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

/**
 * Processes response from servers
 */
public class RequestInvoicesTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        try {
            InvoicesDataModel model = JSONParser.parseRequestInvoicesSuccess(result);

            // Reached only when parsing did not throw, so success and failed are never both called
            // for one reply.
            responseCallback.success(model);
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
        void success(InvoicesDataModel model);

        void failed(String message);
    }
}
