/*
 * Checks whether a user already exists and reports the parsed boolean through the caller's
 * callback. Both success and error end in one call on responseCallback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import org.json.JSONException;

public class GetIsExistingUserTransportModel extends TransportModel {

  // region public fields
  public String email;
  public ResponseCallback responseCallback;
  // endregion

  // region constructor
  public GetIsExistingUserTransportModel() {
  }
  // endregion

  // region override methods
  @Override
  protected void success(final String returnPayLoad) {
    try {
      responseCallback.success(JSONParser.getIsExistingUser(returnPayLoad));
    } catch (JSONException e) {
      // A parse failure becomes failed with a fixed message, so callers can tell it apart from a
      // false answer.
      e.printStackTrace();
      TrackingHelper.logException(e);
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
    void success(boolean isExistingUser);

    void failed(String error);
  }
  // endregion

}
