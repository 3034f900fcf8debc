/*
 * Parses an authorisation reply into a list of BusinessRuleModel objects and hands the list to the
 * caller's callback. The payload must be a JSON object with an "Authorization" array. Each element
 * is read as a string and mapped by Gson into one model, keeping array order.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.model.BusinessRuleModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthorisationsTransportModel extends TransportModel {
    // region public fields
    public ResourceInterface context;
    public ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    public void success(String returnPayLoad) {
        try {
            // A payload that is not an object, or has no "Authorization" array, throws
            // JSONException and ends in the failed callback.
            JSONArray authorizations = new JSONObject(returnPayLoad).getJSONArray("Authorization");
            ArrayList<BusinessRuleModel> businessRules = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < authorizations.length(); i++) {
                // An empty array yields an empty list, which is still reported through success.
                BusinessRuleModel businessRuleModel =
                        gson.fromJson(authorizations.getString(i), BusinessRuleModel.class);
                businessRules.add(businessRuleModel);
            }
            responseCallback.success(businessRules);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String errorBody) {
        responseCallback.failed(errorBody);
    }

    // endregion

    // region utility classes
    public interface ResponseCallback {
        void success(ArrayList<BusinessRuleModel> businessRules);
        void failed(String error);
    }
    // endregion
}
