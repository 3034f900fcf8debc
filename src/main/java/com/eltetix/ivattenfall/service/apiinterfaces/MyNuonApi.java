/*
 * Retrofit interface for the account service: initialisation, available services, password
 * recovery, contract refresh, and per-contract reads and writes of address, payment, personal
 * data, media type, budgetbillingplan, meter readings, advice and tariff. Most per-contract
 * endpoints take cpid, bpid and caid as path segments, and several come in pairs where a GET reads
 * a resource and a PUT with a caller-built RequestBody replaces it at the same path. Every method
 * returns the raw ResponseBody, leaving parsing to the callback the caller attaches.
 */
package com.eltetix.ivattenfall.service.apiinterfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MyNuonApi {

    @GET("initialisation/")
    Call<ResponseBody> requestInitialisation();

    @GET("hasavailableservices/{caid}")
    Call<ResponseBody> requestAvailableServices(@Path("caid") String caid);

    /**
     * Recovery takes three calls whose paths chain: this one starts it for an email, the next
     * exchanges a notificationCode for a confirmation code, and postPasswordResetNewPassword sends
     * that confirmation code with the new password body. The email is a path segment, so Retrofit
     * URL-encodes it and a null email throws before sending.
     */
    @GET("users/{email}/recovery/passwordForgottenNotification")
    Call<ResponseBody> requestPasswordReset(@Path("email") String email);

    @GET("users/{email}/recovery/{notificationCode}/passwordConfirmationCode")
    Call<ResponseBody> requestPasswordResetConfirmationCode(@Path("email") String email,
                                                            @Path("notificationCode") String code);

    @POST("users/{email}/recovery/{confirmationCode}/newPassword")
    Call<ResponseBody> postPasswordResetNewPassword(@Path("email") String email,
                                                    @Path("confirmationCode") String code,
                                                    @Body RequestBody passwordBody);

    /**
     * A bodyless GET on login/, unlike MyNuonMobileApi.postLogin, which posts a body to its own
     * login/ path.
     */
    @GET("login/")
    Call<ResponseBody> refreshContractData();

    @GET("mydata/address/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> getAddress(@Path("cpid") String cpid, @Path("bpid") String bpid, @Path("caid") String caid);

    @GET("mydata/payment/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> requestPaymentDetails(@Path("cpid") String personId,
                                             @Path("bpid") String businessId,
                                             @Path("caid") String contractId);

    @PUT("mydata/payment/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postPaymentDetails(@Path("cpid") String personId,
                                          @Path("bpid") String businessId,
                                          @Path("caid") String contractId,
                                          @Body RequestBody data);

    @PUT("mydata/personal/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postUserPersonalData(@Path("cpid") String personId,
                                            @Path("bpid") String businessId,
                                            @Path("caid") String contractId,
                                            @Body RequestBody data);

    @PUT("mydata/address/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postAddress(@Path("cpid") String personId,
                                   @Path("bpid") String businessId,
                                   @Path("caid") String contractId,
                                   @Body RequestBody data);

    @GET("mydata/personal/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> requestUserPersonalData(@Path("cpid") String personId,
                                               @Path("bpid") String businessId,
                                               @Path("caid") String contractId);

    /**
     * Unlike the mydata/address pair, this path adds zipCode and houseNumber as two extra segments
     * after the three ids.
     */
    @GET("address/{cpid}/{bpid}/{caid}/{zipCode}/{houseNumber}")
    Call<ResponseBody> requestAddress(@Path("cpid") String personId,
                                      @Path("bpid") String businessId,
                                      @Path("caid") String contractId,
                                      @Path("zipCode") String zipCode,
                                      @Path("houseNumber") String houseNumber);

    /**
     * The advice endpoints are keyed by caid alone: the GET names the contract in the path, while
     * the POST below carries its input only in the body.
     */
    @GET("advice/{caid}")
    Call<ResponseBody> requestCurrentAdvice(@Path("caid") String contractId);

    @POST("advice/")
    Call<ResponseBody> postMeterValuesForNewAdvice(@Body RequestBody data);

    /**
     * The uID parameter fills the cpid segment; this GET and the PUT below share the same path.
     */
    @GET("budgetbillingplan/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> requestCurrent(@Path("cpid") String uID,
                                      @Path("bpid") String businessId,
                                      @Path("caid") String contractId);

    @PUT("budgetbillingplan/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postTermijnBedrag(@Path("cpid") String uID,
                                         @Path("bpid") String businessId,
                                         @Path("caid") String contractId,
                                         @Body RequestBody data);

    /**
     * Named as a post but sent as a GET with no body: the amount travels as a string path segment,
     * formatted however the caller passes it.
     */
    @GET("bbpadvicecustresponse/{caid}/{amount}")
    Call<ResponseBody> postTermijnBedragAdvice(@Path("caid") String contractId,
                                               @Path("amount") String amount);

    @GET("myusage/meterdata/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> requestMeterHistory(@Path("cpid") String cpid,
                                           @Path("bpid") String bpid,
                                           @Path("caid") String caid);

    /**
     * Meter readings use three separate paths: add with POST, edit with PUT, and delete with POST
     * carrying a body, all under the same three ids.
     */
    @POST("myusage/addmeterdata/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postMeterReading(@Path("cpid") String cpid,
                                        @Path("bpid") String bpid,
                                        @Path("caid") String caid,
                                        @Body RequestBody data);

    @PUT("myusage/editmeterdata/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> editMeterReading(@Path("cpid") String cpid,
                                        @Path("bpid") String bpid,
                                        @Path("caid") String caid,
                                        @Body RequestBody data);

    @POST("myusage/deletemeterdata/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> removeMeterReading(@Path("cpid") String cpid,
                                          @Path("bpid") String bpid,
                                          @Path("caid") String caid,
                                          @Body RequestBody data);

    @GET("mydata/mediatype/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> fetchMediaType(@Path("cpid") String personId,
                                      @Path("bpid") String businessId,
                                      @Path("caid") String contractId);

    @PUT("mydata/mediatype/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> postMediaType(@Path("cpid") String personId,
                                     @Path("bpid") String businessId,
                                     @Path("caid") String contractId,
                                     @Body RequestBody data);

    @GET("contract/{cpid}/{bpid}/{caid}")
    Call<ResponseBody> getContractTariff(@Path("cpid") String personId,
                                         @Path("bpid") String businessId,
                                         @Path("caid") String contractId);

}
