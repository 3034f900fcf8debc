/*
 * Fetches the IAM password policy and hands it to the caller's callback as a PasswordPolicyModel.
 * Failures carry no detail: both a parse error and an error response call failed with no
 * arguments.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.PasswordPolicyModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONParser;

import org.json.JSONException;

public class IAMPasswordPolicyTransportModel extends DefaultTransportModel {
  // region public fields
  public String subscriptionKey;

  public ResponseCallback responseCallback;
  // endregion

  // region private fields
  private static final String TAG = IAMPasswordPolicyTransportModel.class.getSimpleName();
  // endregion

  // region override methods
  @Override
  public void success(final String returnPayLoad) {
    try {
      responseCallback.success(JSONParser.parseIAMPasswordPolicy(returnPayLoad));
    } catch (JSONException e) {
      responseCallback.failed();
    }
  }

  @Override
  protected void error(final String errorBodyString) {
    // The error body is ignored; callers only learn that the request did not succeed.
    responseCallback.failed();
  }
  // endregion

  // region utility classes
  public interface ResponseCallback {
    void success(PasswordPolicyModel passwordPolicyModel);

    void failed();
  }
  // endregion
}
