package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;

/**
 * Removes old meter readings
 */
public class RemoveMeterReadingsTransportModel extends DefaultTransportModel {

    //Stuffs required as inputs

    public ArrayList<MeterReadingModel> meterReadingList;

    public long modelId;

    /*
    Prepares json to delete old meter readings from server.
     */
    @Override
    public RequestBody getBody() {
        JSONArray jsonArray = new JSONArray();
        // A null meterReadingList throws here; an empty list posts an empty array.
        for (MeterReadingModel model : meterReadingList) {
            // Only the ids are sent, one array entry per reading, for example [12, 15].
            jsonArray.put(model.getId());
        }
        return createRequestBody(jsonArray);
    }
}
