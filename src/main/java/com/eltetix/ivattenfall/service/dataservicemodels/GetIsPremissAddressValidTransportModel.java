/*
 * Sends a house number and postcode to the server and reports whether that address is valid.
 * getBody builds the request from the two public fields through JSONCreator. success reads the
 * boolean "Valid" key from the reply object.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIsPremissAddressValidTransportModel extends TransportModel {

  // region public fields
  public String housenumber;
  public String postcode;
  public ResponseCallback responseCallback;
  // endregion

  // region constructor
  public GetIsPremissAddressValidTransportModel() {
  }
  // endregion

  // region override methods
  @Override
  protected void success(String returnPayLoad) {
    try {
      JSONObject jsonObject = new JSONObject(returnPayLoad);
      // getBoolean throws JSONException if "Valid" is missing or cannot be read as a boolean, and
      // that case lands in the failed branch below.
      responseCallback.success(jsonObject.getBoolean("Valid"));
    } catch (JSONException e) {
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

  @Override
  public RequestBody getBody() {
    JSONObject jsonObject;
    try {
      jsonObject = JSONCreator.createIsPremissAddressValid(housenumber, postcode);
    } catch (JSONException e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
      // With an empty object as the fallback, getBody still returns a body when building the JSON
      // fails.
      jsonObject = new JSONObject();
    }
    return createRequestBody(jsonObject);
  }

  // region utility classes
  public interface ResponseCallback {
    void success(boolean isValid);

    void failed(String error);
  }
  // endregion

}
