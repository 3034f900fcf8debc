/*
 * Starts an IAM registration with a zipcode, house number, email and media type, plus the value
 * ids.getBpid() returns from the inherited ids. Replies of both kinds are read with
 * parseIamResponseCode into an IAMEnum. Unparsable payloads fall back to IAMEnum.DEFAULT_ERROR.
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

public class IAMRegistrationTransportModel extends DefaultTransportModel {

  // region public fields
  public String zipcode;
  public String housenumber;
  public String email;
  public String mediaType;

  public ResponseCallback responseCallback;
  // endregion

  // region override methods
  @Override
  public void success(final String returnPayLoad) {
    try {
      responseCallback.success(JSONParser.parseIamResponseCode(returnPayLoad));
    } catch (JSONException e) {
      responseCallback.failed(IAMEnum.DEFAULT_ERROR);
    }
  }

  @Override
  protected void error(final String errorBody) {
    try {
      // An error body that carries a recognisable code reaches failed as that code, not as
      // DEFAULT_ERROR.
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
      // ids is inherited and must be non-null when getBody runs. The argument order here must
      // match the parameters of createIAMRegistration.
      jsonObject = JSONCreator.createIAMRegistration(ids.getBpid(),
          email, zipcode, housenumber, mediaType);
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
  private static final String TAG = IAMRegistrationTransportModel.class.getSimpleName();

}
