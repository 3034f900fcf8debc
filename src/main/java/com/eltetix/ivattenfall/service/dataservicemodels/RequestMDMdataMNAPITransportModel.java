/*
 * Parses usage data from the reply with JSONParser.parseMDMresultFromMNAPI, first converting the
 * interval string with Interval.getIntervalType. The resulting collection goes to a callback of
 * RequestMDMdataTransportModel's ResponseCallback type, so both usage models share one callback
 * interface.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;

/**
 * Processes response from servers for MDM Model
 */
public class RequestMDMdataMNAPITransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResourceInterface context;
    public RequestMDMdataTransportModel.ResponseCallback responseCallback;
    public String product;
    public String interval;
    public String intervalDateRange;
    public String intervalType;


    @Override
    public void success(String result) {
        // No exception is caught here, so a malformed reply is handled only by the parser.
        UsageModelListCollection modelListCollection = JSONParser.parseMDMresultFromMNAPI(result, Interval.getIntervalType(interval));
        responseCallback.success(modelListCollection);
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }
}
