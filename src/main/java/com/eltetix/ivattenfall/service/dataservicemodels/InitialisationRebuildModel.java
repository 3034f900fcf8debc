/*
 * Reads a user label from the reply into a LabelEnum and passes it to the caller's callback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.LabelEnum;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class InitialisationRebuildModel extends DefaultTransportModel {
  public ResponseCallback responseCallback;

  @Override
  protected void success(String returnPayLoad) {
    try {
      responseCallback.success(JSONParser.parseUserLabel(returnPayLoad));
    } catch (Exception e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
      responseCallback.failed("");
    }
  }

  @Override
  protected void error(String errorBody) {
    responseCallback.failed(errorBody);
  }

  public interface ResponseCallback {
    void success(LabelEnum label);

    void failed(String error);
  }
}
