/*
 * Sends the fixed JSON body {"Status":"ViewedByCustomer"} and has no fields or callbacks of its
 * own. The body is built anew on each getBody call.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBbpStatusTransportModel extends DefaultTransportModel {
    @Override
    public RequestBody getBody() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Status", "ViewedByCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }
        return createRequestBody(jsonBody);
    }
}
