/*
 * Sends a username, password and scope for a static token. Whatever JSONParser.parseStaticToken
 * extracts from the reply goes straight to responseCallback.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONParser;

public class RequestStaticTokenTransportModel extends TransportModel {

    public interface ResponseCallback {

        void success(String staticToken);
        void failed(String errorMessage);

    }

    public RequestStaticTokenTransportModel.ResponseCallback responseCallback;

    public String username;
    public String password;
    public String scope;

    @Override
    protected void error(String data) {
        responseCallback.failed(data);
    }

    @Override
    protected void success(String data) {
        // Nothing is caught here, so success is always called with whatever parseStaticToken
        // returns. A malformed reply has no path to failed.
        responseCallback.success(JSONParser.parseStaticToken(data));
    }
}
