/*
 * Turns a MeterReadingModel into a JSON array via JSONCreator and sends that array, not an object,
 * as the request body; response handling is left to DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

public class EditMeterReadingTransportModel extends DefaultTransportModel {

    /**
     * Must be set before getBody is called, since it is passed as is to JSONCreator.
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
            // On a conversion error an empty array is posted instead.
            jsonArray = new JSONArray();
        }

        return createRequestBody(jsonArray);
    }
}
