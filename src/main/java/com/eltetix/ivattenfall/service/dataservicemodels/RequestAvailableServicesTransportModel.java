/*
 * Passes the raw reply to JSONParser.extractNTMService and gives the resulting ServiceModel to
 * responseCallback.success; transport errors pass their text to failed. No exception is caught
 * here, so any parse problem is handled only inside the parser.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.ntm.ServiceModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;

/**
 * Processes response from servers
 */
public class RequestAvailableServicesTransportModel extends TransportModel {

    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        responseCallback.success(JSONParser.extractNTMService(result));
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }

    public interface ResponseCallback {
        void success(ServiceModel serviceModel);

        void failed(String message);
    }
}
