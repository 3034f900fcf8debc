/*
 * Wraps a new user name in a one-field JSON object as the request body; success and error handling
 * come from DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserNameTransportModel extends DefaultTransportModel {

    public String userName;

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject().put("NewUserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // If put fails, an empty object is sent in place of the name field.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }
}
