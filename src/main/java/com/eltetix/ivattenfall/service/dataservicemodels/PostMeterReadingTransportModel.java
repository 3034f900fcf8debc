/*
 * Turns the model field into a JSON array through JSONCreator and wraps it with the inherited
 * createRequestBody. If building the array throws, the error is logged and an empty array is sent
 * instead.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

public class PostMeterReadingTransportModel extends DefaultTransportModel {

    /**
     * Read only by getBody, so set it first.
     */
    public MeterReadingModel model;

    @Override
    public RequestBody getBody() {
        JSONArray jsonArray;

        try {
            jsonArray = JSONCreator.prepareMeterReadingValueForPost(model);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonArray = new JSONArray();
        }

        return createRequestBody(jsonArray);
    }

}
