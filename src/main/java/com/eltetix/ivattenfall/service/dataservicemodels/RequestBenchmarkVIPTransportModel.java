/*
 * Forwards the raw reply text, unparsed, to responseCallback.success and error text to failed, so
 * the caller does any parsing.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;

/**
 * Processes response from servers for Benchmark of VIP Model
 */
public class RequestBenchmarkVIPTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResourceInterface context;
    /**
     * Both reply paths end in this callback, so it must be set before the request is sent.
     */
    public ResponseCallback responseCallback;
    public Interval interval;

    @Override
    public void success(String result) {
        responseCallback.success(result);
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }

    public interface ResponseCallback {
        void success(String result);

        void failed(String message);
    }
}
