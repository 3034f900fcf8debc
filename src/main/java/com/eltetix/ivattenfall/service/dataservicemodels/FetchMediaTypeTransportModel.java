/*
 * Receives a media-type reply, extracts it with JSONParser and maps it to the MediaType enum
 * before passing it to the caller's callback. There is no getBody override here, so the request
 * body is whatever TransportModel provides.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.MVP.activities.core.enums.MediaType;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class FetchMediaTypeTransportModel extends TransportModel {
    // region public fields
    public ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            // The parsed string goes through MediaType.getMediaType, so the callback receives the
            // enum value rather than raw text.
            responseCallback.success(
                    MediaType.getMediaType
                            (JSONParser.parseFetchMediaType(returnPayLoad)));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // Parse failures are tracked and reported with a fixed message, while server errors
            // pass their own body text.
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(final String errorBody) {
        responseCallback.failed(errorBody);
    }

    // endregion

    // region utility classes
    public interface ResponseCallback {
        void success(MediaType mediaType);
        void failed(String error);
    }
    // endregion

}
