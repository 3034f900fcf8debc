/*
 * Requests a password reset for an email. Both successful and error replies are mapped to an
 * IAMEnum by JSONParser.parseIamResponseCode. The caller therefore gets the code found in the
 * reply on either path, and DEFAULT_ERROR only when a body cannot be parsed.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.ResourceInterface;

import org.json.JSONException;

public class RequestPasswordResetTransportModel extends DefaultTransportModel {
    public interface ResponseCallback {
        void success(IAMEnum iamResult);
        void failed(IAMEnum errorCode);
    }

    public ResponseCallback responseCallback;
    public ResourceInterface context;

    public String email;

    @Override
    protected void error(String data) {
        // Error bodies are parsed the same way as success bodies, so failed receives the reply's
        // own code rather than a fixed value.
        try {
            IAMEnum iamError = JSONParser.parseIamResponseCode(data);
            responseCallback.failed(iamError);
        } catch (JSONException e) {
            e.printStackTrace();
            responseCallback.failed(IAMEnum.DEFAULT_ERROR);
        }
    }

    @Override
    public void success(String data) {
            try {
                IAMEnum iamResult = JSONParser.parseIamResponseCode(data);
                responseCallback.success(iamResult);
            } catch (JSONException e) {
                e.printStackTrace();
                responseCallback.failed(IAMEnum.DEFAULT_ERROR);
            }
    }
}
