/*
 * Adapts Retrofit responses into two hooks, success and error, which subclasses override to handle
 * a request's outcome; the base versions do nothing. Subclasses build JSON payloads with
 * createRequestBody, expose one through getBody, and pass the callback from getHandler to a
 * Retrofit call, so each finished call reaches one hook or the forbidden callback.
 */
package com.eltetix.ivattenfall.service;

import android.util.Log;

import com.eltetix.ivattenfall.controller.Ids;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base class for the communication-model.
 */
public class TransportModel {
    public Ids ids;
    public String baseUrl;
    public String subscriptionKey;
    public ForbiddenCallback forbiddenCallback;

    protected void success(String string) {
    }

    protected void error(String string) {
    }

    protected RequestBody createRequestBody(JSONObject jsonBody) {
        return RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
    }

    protected RequestBody createRequestBody(JSONArray jsonArray) {
        return RequestBody.create(MediaType.parse("application/json"), jsonArray.toString());
    }

    /**
     * Null by default; subclasses that send a payload override it.
     */
    protected RequestBody getBody() {
        return null;
    }

    public final Callback<ResponseBody> getHandler() {
        // A missing ids is only logged; the handler is still returned and does not use it.
        if (ids == null)
            Log.e("ContentValues", "getHandler: ids is null");

        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A 401 with no forbiddenCallback set is not successful, so it falls through
                    // to error with the server's error text.
                    if (response.code() == 401 && forbiddenCallback != null) {
                        forbiddenCallback.onForbidden();
                    } else if (response != null && response.isSuccessful() && response.errorBody() == null) {  //success
                        // A successful response without a body still reaches success, as an empty
                        // string.
                        if (response.body() != null)
                            success(response.body().string());
                        else
                            success("");
                    } else { //error
                        if (response.errorBody() != null)
                            error(response.errorBody().string());
                        else
                            error("server error");
                    }
                } catch (IOException e) {
                    // Reading the body text can throw; the exception is printed and tracked, then
                    // reported through error so the caller still hears back.
                    e.printStackTrace();
                    TrackingHelper.logException(e);
                    error("network IO");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrived; the throwable is dropped and only a fixed
                // message is reported.
                error("call failed");
            }
        };
    }
}
