/*
 * Asks whether registration is allowed and hands the boolean read by JSONParser to the caller's
 * callback. Server errors pass their body text through unchanged.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class GetIsAllowedToRegisterTransportModel extends TransportModel {
    // region public fields
    public ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(JSONParser.parseIsAllowedToRegister(returnPayLoad));
        } catch (JSONException e) {
            // A reply that parseIsAllowedToRegister cannot read is tracked and reported through
            // failed with a fixed message, not as false.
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
        void success(boolean allowed);
        void failed(String error);
    }
    // endregion
}
