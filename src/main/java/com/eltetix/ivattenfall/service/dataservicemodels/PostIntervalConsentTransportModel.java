/*
 * Posts the user's interval consent choice, together with the value from ids.getCaid() under
 * ContractAccountId and a fixed channel of "App".
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostIntervalConsentTransportModel extends DefaultTransportModel {

    // region public fields
    public boolean hasGivenConsent;
    // endregion

    // region constructor
    public PostIntervalConsentTransportModel() {
        super();
    }
    // endregion

    // region override methods
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MandateConsent", hasGivenConsent);
            // ids is inherited and must be set before getBody runs.
            jsonObject.put("ContractAccountId", ids.getCaid());
            jsonObject.put("Channel", "App");
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            // The object is replaced, not reused, so a put that fails midway does not leave a
            // partly filled body.
            jsonObject = new JSONObject();
        }
        return createRequestBody(jsonObject);
    }
    // endregion

}
