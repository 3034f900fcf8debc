/*
 * Parses the reply into a ProductPortfolio with JSONParser.parseRebuildProducts and hands it to
 * responseCallback.success; transport errors pass their text to failed.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.contract.ProductPortfolio;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

/**
 * Fetches Product Portfolio Transport Model
 */
public class RequestContractTariffTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResponseCallback responseCallback;

    @Override
    protected void success(String result) {
        try {

            ProductPortfolio portfolio = JSONParser.parseRebuildProducts(result);
            responseCallback.success(portfolio);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed(e.getMessage());
        }
    }

    @Override
    protected void error(String message) {
        responseCallback.failed(message);
    }

    public interface ResponseCallback {
        void success(ProductPortfolio productPortfolio);

        void failed(String message);
    }
}
