/*
 * Sends a password change as a JSON object holding the old and the new password; responses are
 * handled by DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLoginDataTransportModel extends DefaultTransportModel {
    // region public fields
    public String userId;
    public String oldPassword;
    public String newPassword;
    // endregion

    // region override methods
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("OldPassword", oldPassword);
            jsonObject.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // A fresh empty object replaces any partly filled one when a put fails.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }

    // endregion

}
