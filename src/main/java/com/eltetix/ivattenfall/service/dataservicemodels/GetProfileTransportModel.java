/*
 * Turns a profile reply into a ProfileModel through JSONParser.parseGetProfile and delivers it to
 * the caller's callback. No request body is defined here, so getBody comes from TransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class GetProfileTransportModel extends TransportModel {
    // region public fields
    public ResponseCallback responseCallback;
    // endregion

    // region override methods
    @Override
    protected void success(String returnPayLoad) {
        try {
            responseCallback.success(
                    JSONParser.parseGetProfile(returnPayLoad));
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // Callers see the same fixed text for any parse failure, whatever was wrong with the
            // payload.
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
        void success(ProfileModel profileModel);
        void failed(String error);
    }
    // endregion

}
