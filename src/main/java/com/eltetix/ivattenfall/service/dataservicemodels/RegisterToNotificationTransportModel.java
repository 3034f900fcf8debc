package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers to notification API on successful login to register for receiving push notifications
 */
public class RegisterToNotificationTransportModel extends DefaultTransportModel {

    public String deviceToken;

    /*
    Returns JSON Body to be posted to server for registering to push notifications.
     */
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("platformString", "Android");
            jsonObject.put("deviceToken", deviceToken);
            // The contract account id comes from the inherited ids, so that must be set before the
            // body is built.
            jsonObject.put("contractAccountId", ids.getCaid());
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // On failure the whole object is dropped, not just one field.
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }
}
