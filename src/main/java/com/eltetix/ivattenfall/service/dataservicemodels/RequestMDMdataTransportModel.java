/*
 * Parses usage data from the reply with JSONParser.parseMDMresult, giving it the interval field,
 * and passes the UsageModelListCollection to responseCallback.success; transport errors pass their
 * text to failed. Its ResponseCallback is also the callback type used by
 * RequestMDMdataMNAPITransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;

/**
 * Processes response from servers for MDM Model
 */
public class RequestMDMdataTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResourceInterface context;
    public ResponseCallback responseCallback;
    public Product product;
    public Interval interval;
    public String startDate;
    public String endDate;


    @Override
    public void success(String result) {
        // The parser receives the Interval object itself, whereas the MNAPI variant first converts
        // a string into an interval type.
        UsageModelListCollection modelListCollection = JSONParser.parseMDMresult(result, interval);

        responseCallback.success(modelListCollection);
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }

    public interface ResponseCallback {
        void success(UsageModelListCollection models);

        void failed(String message);
    }
}
