/*
 * Parses the reply's addresses into the list held by the shared AddressController, then signals
 * success with no payload. The parsed addresses are therefore available only through that
 * controller. A JSONException is reported as failed with the exception's message, and transport
 * errors pass their text through.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.controller.AddressController;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;

import org.json.JSONException;

/**
 * Processes response from servers
 */
public class RequestAddressDataTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        try {
            // adds the parsed addresses to the shared address list
            JSONParser.parseRequestAddressDataAddresses(result, AddressController.getInstance().getAddresses());
            // Reached only when parsing did not throw.
            responseCallback.success();

        } catch (JSONException e) {
            e.printStackTrace();
            // The exception's own message is passed on here, not a fixed text, and it may be null.
            responseCallback.failed(e.getMessage());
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
