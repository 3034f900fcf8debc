/*
 * Handles the product portfolio reply. success parses the text into a JSONObject, has
 * JSONParser.parseContracts build contracts using the context field, and stores them in the shared
 * ContractController instance before calling responseCallback.success. A JSONException skips the
 * store and reports failed with a fixed message. Transport errors pass their text straight to
 * failed.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes Product Portfolio API
 */
public class ProductPortfolioTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResourceInterface context;
    public ResponseCallback responseCallback;

    @Override
    public void success(String result) {
        try {
            JSONObject sampleResult = new JSONObject(result);
            // Contracts are stored before the callback fires, so code run inside success can
            // already read them from ContractController.
            ContractController.getInstance().setContracts(JSONParser.parseContracts(context, sampleResult));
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
