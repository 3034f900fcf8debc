/*
 * Confirms an IAM registration: getBody sends the password through JSONCreator, and replies of
 * both kinds are mapped to an IAMEnum code. Successful and error responses are parsed with the
 * same parseIamResponseCode, so a server error body can carry a specific code to failed. Any
 * payload that does not parse falls back to IAMEnum.DEFAULT_ERROR.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.IAMEnum;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IAMConfirmRegistrationTransportModel extends DefaultTransportModel {
  // region public fields
  public String email;
  public String password;
  public String activationCode;

  public String subscriptionKey;

  public ResponseCallback responseCallback;
  // endregion

  // region private fields
  private static final String TAG = IAMConfirmRegistrationTransportModel.class.getSimpleName();
  // endregion

  // region override methods
  @Override
  public void success(String returnPayLoad) {
    try {
      responseCallback.success(JSONParser.parseIamResponseCode(returnPayLoad));
    } catch (JSONException e) {
      // Even a successful reply ends in failed with DEFAULT_ERROR when its code cannot be parsed.
      responseCallback.failed(IAMEnum.DEFAULT_ERROR);
    }
  }

  @Override
  protected void error(final String errorBody) {
    try {
      // The error body is parsed as an IAM response, so failed receives the server's code instead
      // of text.
      responseCallback.failed(JSONParser.parseIamResponseCode(errorBody));
    } catch (JSONException e) {
      e.printStackTrace();
      responseCallback.failed(IAMEnum.DEFAULT_ERROR);
    }
  }

  @Override
  public RequestBody getBody() {
    JSONObject jsonObject;
    try {
      jsonObject = JSONCreator.createIAMConfirmRegistration(password);
    } catch (JSONException e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
      jsonObject = new JSONObject();
    }
    return createRequestBody(jsonObject);
  }
  // endregion

  // region utility classes
  public interface ResponseCallback {
    void success(IAMEnum iamResponse);

    void failed(IAMEnum iamResponse);
  }
  // endregion
}
