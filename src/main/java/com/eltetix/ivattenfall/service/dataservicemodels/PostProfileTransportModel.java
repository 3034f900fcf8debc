package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends profile data which will be posted to server
 */
public class PostProfileTransportModel extends DefaultTransportModel {

    public ProfileModel profile;


    /*
    Returns json with details of profile model to server
     */
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;

        try {
            // If profile cannot be serialised, an empty JSON object is sent, so the call still
            // runs.
            jsonObject = JSONCreator.createPostProfile(profile);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }

}
