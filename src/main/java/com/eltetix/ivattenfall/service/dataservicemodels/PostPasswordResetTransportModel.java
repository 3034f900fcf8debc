/*
 * Sends the new password as a JSON object with a single password key and maps the server's reply
 * to an IAMEnum. Both success and error replies go through JSONParser.parseIamResponseCode, so the
 * callback gets a parsed code either way. When parsing throws, failed receives
 * IAMEnum.DEFAULT_ERROR.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes password of a user
 */
public class PostPasswordResetTransportModel extends DefaultTransportModel {

    public String newPassword;

    public PostPasswordResetTransportModel.ResponseCallback responseCallback;
    public ResourceInterface context;

    public String email;
    public String confirmationCode;

    @Override
    public void success(String result) {
        try {
            // A success reply is still parsed, so the code it holds is what reaches success. A
            // parse failure is reported through failed, not success.
            responseCallback.success(JSONParser.parseIamResponseCode(result));
        } catch (JSONException e) {
            responseCallback.failed(IAMEnum.DEFAULT_ERROR);
        }
    }

    @Override
    protected void error(String result) {
        try {
            // Error bodies are parsed for a code too, so failed can receive a specific IAMEnum
            // rather than only DEFAULT_ERROR.
            responseCallback.failed(JSONParser.parseIamResponseCode(result));
        } catch (JSONException e) {
            e.printStackTrace();
            responseCallback.failed(IAMEnum.DEFAULT_ERROR);
        }
    }

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }

    public interface ResponseCallback {

        void success(IAMEnum object);

        void failed(IAMEnum object);
    }
}
