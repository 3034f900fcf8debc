/*
 * Parses a meter-history reply in two steps. First, meter type details from the
 * "meterReadingsData" object are stored in the shared DataService singleton. Then the list of
 * readings built from the whole object goes to responseCallback. context is passed to the parser
 * for the type details.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestMeterHistoryTransportModel extends TransportModel {
    public interface ResponseCallback {
        void success(ArrayList<MeterReadingModel> data);

        void failed(String errorMessage);
    }

    public ResponseCallback responseCallback;
    public ResourceInterface context;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    public void success(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            ArrayList<MeterTypeModel> meterTypeModels = JSONParser.parseMeterDetails(context, jsonObject.getJSONObject("meterReadingsData"));

            // The meter types are stored before success is called, so a callback that reads them
            // from DataService sees this reply's types.
            DataService.getInstance().setMeterTypes(meterTypeModels);
            responseCallback.success(JSONParser.createListOfMeterReadings(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }
}
