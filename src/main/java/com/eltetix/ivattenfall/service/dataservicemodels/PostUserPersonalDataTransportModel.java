/*
 * Builds the POST body for personal data by passing gender, phone number, mobile number, birthday
 * and the user model to JSONCreator.createPostUserPersonalData. The result is wrapped with the
 * inherited createRequestBody; on a JSON error it logs and sends an empty object.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes User's personal data
 */
public class PostUserPersonalDataTransportModel extends DefaultTransportModel {

    // user data, which has first name last name
    public UserModel user;

    public String gender;
    public String phoneNumber;
    public String mobileNumber;
    public String birthDay;

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;

        try {
            // Argument order matters: the four strings come before user, in the order the creator
            // takes them.
            jsonObject = JSONCreator.createPostUserPersonalData(gender, phoneNumber, mobileNumber, birthDay, user);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }

}
