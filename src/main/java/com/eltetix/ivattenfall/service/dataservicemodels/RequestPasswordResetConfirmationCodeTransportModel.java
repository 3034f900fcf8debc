/*
 * Sends an email and notificationCode and receives a password-reset code. responseCallback gets
 * either the "code" string or IAMEnum.DEFAULT_ERROR. Every failure path ends in DEFAULT_ERROR:
 * transport errors drop their text, and parse errors are printed but not sent to TrackingHelper.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.ResourceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPasswordResetConfirmationCodeTransportModel extends DefaultTransportModel {
    public interface ResponseCallback {
        void success(String code);
        void failed(IAMEnum errorCode);
    }

    public RequestPasswordResetConfirmationCodeTransportModel.ResponseCallback responseCallback;
    public ResourceInterface context;

    public String email;
    public String notificationCode;

    @Override
    protected void error(String data) {
        responseCallback.failed(IAMEnum.DEFAULT_ERROR);
    }

    @Override
    public void success(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Both checks are needed, because has alone would let an explicit {"code":null}
            // through to getString. With isNull, a missing code and a null code both end in
            // failed(DEFAULT_ERROR).
            if (json.has("code") && !json.isNull("code")) {
                responseCallback.success(json.getString("code"));
            } else {
                responseCallback.failed(IAMEnum.DEFAULT_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseCallback.failed(IAMEnum.DEFAULT_ERROR);
        }
    }
}
