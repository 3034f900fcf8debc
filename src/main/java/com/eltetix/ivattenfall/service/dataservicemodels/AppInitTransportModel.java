/*
 * Builds an app-initialisation request from a version code and hands the parsed reply to a
 * caller's callback as an AppInitModel. The caller sets versionCode and the ResponseCallback
 * first. getBody turns the code into JSON through JSONCreator, and the success and error overrides
 * of TransportModel each end in one call on that callback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitTransportModel extends TransportModel {

    // region private fields
    private int versionCode;

    /**
     * Must be set before success or error runs, because both call it without a null check.
     */
    private ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(JSONParser.extractAppInit(returnPayLoad));
        } catch (JSONException e) {
            // A payload that extractAppInit cannot parse is tracked and then reported through
            // failed with a fixed message, not the raw text.
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(final String errorBody) {
        responseCallback.failed(errorBody);
    }

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            jsonObject = JSONCreator.createAppInit(versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // On a JSON error getBody still returns a body, built from an empty object and so
            // without the version code.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }
    // endregion

    // region public methods
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }
    // endregion

    public ResponseCallback getResponseCallback() {
        return responseCallback;
    }

    // region utility classes
    public interface ResponseCallback {
        void success(AppInitModel appInitModel);
        void failed(String error);
    }
    // endregion
}
