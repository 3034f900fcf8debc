/*
 * Posts an address change: getBody passes the user and both the old and the new AddressModel to
 * JSONCreator, which builds the request object. Response handling comes from
 * DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAddressDataTransportModel extends DefaultTransportModel {

  // region public fields
  public UserModel user;
  /**
   * Both addresses go into one request, together with user.
   */
  public AddressModel modelOld, modelNew;
  // endregion

  // region private fields
  private static final String TAG = "PostAddressDataTranspor";
  // endregion

  // region override methods
  @Override
  public RequestBody getBody() {
    JSONObject jsonObject;
    try {
      jsonObject = JSONCreator.createPostAddressData(user, modelOld, modelNew);
    } catch (JSONException e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
      // A JSON error leaves an empty object as the body.
      jsonObject = new JSONObject();
    }
    return createRequestBody(jsonObject);
  }
  // endregion

}
