/*
 * Callback interface that receives either a response string or an HttpRequestError.
 */
package com.eltetix.ivattenfall.http;

public interface HTTPRequestCallback {
    public void onHttpSuccess(String response);
    public void onHttpError(final HttpRequestError httpRequestError);
}
