/*
 * Builds the POST body for payment details from two models, the new one and the old one, through
 * JSONCreator.createPostPaymentData. The result is wrapped with the inherited createRequestBody,
 * and if building the JSON throws, the error is logged and an empty object is sent.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPaymentDetailsTransportModel extends DefaultTransportModel{

    public PaymentDetailsModel newModel;
    /**
     * Passed to the creator second, after newModel.
     */
    public PaymentDetailsModel oldModel;

    /*
    method returns Json to post payment details
     */
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;

        try {
            jsonObject = JSONCreator.createPostPaymentData(newModel,oldModel);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }
}
