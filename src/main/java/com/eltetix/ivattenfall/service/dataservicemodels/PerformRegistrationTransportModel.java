/*
 * Builds a registration request body from lastName, mediaType and password via JSONCreator; the
 * response is handled by DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformRegistrationTransportModel extends DefaultTransportModel {
    private static final String TAG = "PerformRegistrationTran";
    // region public fields
    public String mediaType;
    public String lastName;
    public String email;
    public String password;

    // endregion

    // region override methods
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            // The arguments go in the order createPerformRegistration expects: last name, media
            // type, then password.
            jsonObject = JSONCreator.createPerformRegistration
                    (
                            lastName,
                            mediaType,
                            password
                    );
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // If building the JSON fails, the exception is tracked and an empty object is sent as
            // the body.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }
    // endregion

}
