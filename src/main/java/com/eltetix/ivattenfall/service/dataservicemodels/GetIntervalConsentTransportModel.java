/*
 * Requests the interval consent state and hands the parsed result, a pair of a Boolean and a
 * String, to the caller's callback. The constructor fixes channel to "App".
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import android.util.Pair;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;

public class GetIntervalConsentTransportModel extends TransportModel {

  // region public fields
  public String channel;
  public ResponseCallback responseCallback;
  // endregion

  // region constructor
  public GetIntervalConsentTransportModel() {
    super();
    channel = "App";
  }
  // endregion

  // region override methods
  @Override
  protected void success(String returnPayLoad) {
    // The callback receives parseMandate's pair as is; this method itself never calls failed.
    responseCallback.success(JSONParser.parseMandate(returnPayLoad));
  }

  @Override
  protected void error(String errorBody) {
    // Server errors reach the caller as the raw error body.
    responseCallback.failed(errorBody);
  }
  // endregion

  // region utility classes
  public interface ResponseCallback {
    void success(Pair<Boolean, String> isMandate);

    void failed(String error);
  }
  // endregion

}
