/*
 * Sends a chosen media type and reports the media type in the reply back as a MediaType enum.
 * getBody builds the request from mediaType through JSONCreator. success reads the reply with the
 * same parseFetchMediaType used when fetching the type, then maps it with MediaType.getMediaType.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMediaTypeTransportModel extends TransportModel {

    // region public fields
    public ResponseCallback responseCallback;
    public String userName;
    public String mediaType;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(MediaType.getMediaType(JSONParser.parseFetchMediaType(returnPayLoad)));
        } catch (JSONException e) {
            // A reply that cannot be parsed is tracked and then ends in failed with a fixed
            // message.
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String errorBody) {
        // Server errors reach the caller as the raw error body.
        responseCallback.failed(errorBody);
    }

    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;
        try {
            jsonObject = JSONCreator.createPostMediaType(mediaType);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // On a JSON error the body falls back to an empty object.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }


    // endregion

    // region utility classes
    public interface ResponseCallback {
        void success(MediaType mediaType);

        void failed(String error);
    }
    // endregion

}
