/*
 * Parses an NBL reply into an NBLModel with JSONParser.parseGetNBL and passes it to the caller's
 * callback. A parse error becomes a failed call with a fixed message. An error response passes its
 * body text to failed unchanged.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.contract.NBLModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class GetNBLTransportModel extends TransportModel {
    // region public fields
    public ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(
                    JSONParser.parseGetNBL(returnPayLoad)
            );
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String errorBody) {
        // Forwards the raw error body, which may differ in form from the fixed parse-failure
        // message.
        responseCallback.failed(errorBody);
    }

    // endregion

    // region utility classes
    public interface ResponseCallback {
        void success(NBLModel nblModel);
        void failed(String error);
    }
    // endregion
}
