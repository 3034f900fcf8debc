/*
 * Retrofit interface for login, Android app initialisation and master key listing; login and init
 * send caller-built request bodies, while master keys are fetched by a userid query parameter.
 */
package com.eltetix.ivattenfall.service.apiinterfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MyNuonMobileApi {

    @POST("login/")
    Call<ResponseBody> postLogin(@Body RequestBody body);

    @POST("init/android")
    Call<ResponseBody> requestAppInit(@Body RequestBody body);

    @GET("masterkey/list")
    Call<ResponseBody> requestMasterKeys(@Query("userid") String userId);
}
