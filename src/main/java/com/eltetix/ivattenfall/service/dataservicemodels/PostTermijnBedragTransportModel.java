/*
 * Builds the POST body from amount and model through JSONCreator.createPostTermijnBedrag and wraps
 * it with the inherited createRequestBody. A JSON error is logged and replaced by an empty object.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes Termijnbedrag (Monthly Amount) of the current contract
 */
public class PostTermijnBedragTransportModel extends DefaultTransportModel {

    private static final String TAG = "PostTermijnBedragTransp";
    public TermijnbedragModel model;

    /**
     * Passed first to the creator, ahead of model.
     */
    public int amount;
    // used for ntm case,whether we opted for NTM new advice or not
    public boolean isAdvice;

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;

        try {
            // Only amount and model reach the body; isAdvice is not read here.
            jsonObject = JSONCreator.createPostTermijnBedrag(amount, model);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }

}
