/*
 * Logs a user in with email and password and passes the parsed LoginModel to the caller's
 * callback. getBody builds the JSON through JSONCreator.createEmailPasswordBody from the two
 * public fields, which must be set first. success parses the reply with parseVipMobileLogin, and
 * error forwards the raw body.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.LoginModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginTransportModel extends TransportModel {
    // region public fields
    public String email;
    public String password;

    public ResponseCallback responseCallback;
    // endregion

    // region constructor
    public NewLoginTransportModel() {
        super();
    }
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(
                    JSONParser.parseVipMobileLogin(returnPayLoad));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // A parse failure is tracked and then reported with a fixed message.
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String errorBody) {
        responseCallback.failed(errorBody);
    }

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            jsonObject = JSONCreator.createEmailPasswordBody(email, password);
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to an empty object, so a body is still returned if building the
            // credentials JSON fails.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }

    // endregion

    // region utility classes
    public interface ResponseCallback {
        void success(LoginModel loginModel);
        void failed(String error);
    }
    // endregion

}
