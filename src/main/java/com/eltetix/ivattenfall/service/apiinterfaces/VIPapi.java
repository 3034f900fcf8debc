/*
 * Retrofit interface for business-rule checks, registration, account data, consent, notifications,
 * household profile and a form-encoded token request. Most endpoints identify the customer through
 * cpid, bpid, caid or userid query parameters rather than path segments, so a null id simply drops
 * that parameter from the URL. Three methods post to "./" and so depend on being built against a
 * base URL that is itself the target service.
 */
package com.eltetix.ivattenfall.service.apiinterfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings({"unused"})
public interface VIPapi {
	@GET("passwordPolicy/validationExpression")
	Call<ResponseBody> requestPasswordPolicy();

	@GET("businesspartner/customercharacteristics/details")
	Call<ResponseBody> getAccountRules(@Query("bpid") String bpid);

	@GET("businessrule/isexistinguser/details")
	Call<ResponseBody> getIsExistingUser(@Query("userid") String UserId);

	@GET("businessrule/iscustomerallowedtoregister/details")
	Call<ResponseBody> getIsAllowedToRegister(@Query("bpid") String bpid,
	                                          @Query("cpid") String cpid);

	@POST("businessrule/isvalidpremisesaddress/details")
	Call<ResponseBody> postIsAddressValid(@Query("bpid") String bpid,
	                                      @Body RequestBody body);

	// "./" resolves to the base URL itself, so this call reaches its service only when the
	// Retrofit instance's base URL is the endpoint that takes this body.
	@POST("./")
	Call<ResponseBody> checkIban(@Body RequestBody body);

	@GET("contractaccount/authorization/list")
	Call<ResponseBody> getAuthorisations(@Query("cpid") String cpid,
	                                     @Query("caid") String caid,
	                                     @Query("bpid") String bpid);

	// userid here is lowercase, while postLoginData and changeUserName send userId; query names
	// are sent exactly as written.
	@POST("mijnnuonaccount/register/upsert")
	Call<ResponseBody> postRegistration(@Query("cpid") String cpid,
	                                    @Query("bpid") String bpid,
	                                    @Query("userid") String userid,
	                                    @Body RequestBody body);

	@GET("contractaccount/productportfolio/details")
	Call<ResponseBody> getProductPortfolio(@Query("caid") String caid);

	@GET("contractaccount/invoice/details")
	Call<ResponseBody> getInvoices(@Query("caid") String caid);

	// postIntervalConsent below uses the same path as a POST that carries its data in a body
	// instead of these query parameters.
	@GET("mandateupdate/mandates/update")
	Call<ResponseBody> getIntervalConsent(@Query("Channel") String channel,
	                                      @Query("cpid") String cpid,
	                                      @Query("bpid") String bpid,
	                                      @Query("caid") String caid);

	// postLoginData and changeUserName hit the same path with the same four query names; only
	// their order in the URL differs, following parameter order.
	@POST("mijnnuonaccount/changepassword/upsert")
	Call<ResponseBody> postLoginData(@Query("bpid") String bpid,
	                                 @Query("caid") String caid,
	                                 @Query("cpid") String cpid,
	                                 @Query("userId") String userId,
	                                 @Body RequestBody body);

	@GET("contractaccount/energyconsumption/benchmark/list")
	Call<ResponseBody> requestBenchmark(@Query("caid") String caid,
	                                    @Query("interval") String interval);

	@GET("contractaccount/loyalty/details")
	Call<ResponseBody> requestLoyaltyInformation(@Query("bpid") String bpid);

	@GET("contractaccount/notification/list")
	Call<ResponseBody> requestMessagesFromVIP(@Query("cpid") String cpid,
	                                          @Query("caid") String caid,
	                                          @Query("bpid") String bpid,
	                                          @Query("context") String context);

	// Form-encoded: the three fields go in the request body as name=value pairs, a null field is
	// left out, and the target is the base URL itself.
	@FormUrlEncoded
	@POST("./")
	Call<ResponseBody> requestStaticBootstrapToken(@Field("wrap_name") String name,
	                                               @Field("wrap_password") String pass,
	                                               @Field("wrap_scope") String scope);

	@POST("contractaccount/householdprofile/upsert")
	Call<ResponseBody> postProfile(@Query("caid") String caid,
	                               @Body RequestBody body);

	@GET("contractaccount/householdprofile/list")
	Call<ResponseBody> getProfile(@Query("caid") String caid);

	@POST("./")
	Call<ResponseBody> registerToNotification(@Body RequestBody body);

	@POST("mandateupdate/mandates/update")
	Call<ResponseBody> postIntervalConsent(@Body RequestBody body);

	// Despite the parameter name, the value is sent as the userid query parameter and the POST has
	// no body.
	@POST("mijnnuonaccount/forgotpassword/upsert")
	Call<ResponseBody> postPasswordReset(@Query("userid") String body);

	@POST("mijnnuonaccount/changepassword/upsert")
	Call<ResponseBody> changeUserName(@Query("caid") String caid,
	                                  @Query("bpid") String bpid,
	                                  @Query("cpid") String cpid,
	                                  @Query("userId") String userId,
	                                  @Body RequestBody body);

	// The annotations decide the URL: the cpid argument fills the email segment and the bpid
	// argument the activationcode segment.
	@POST("users/{email}/activation/{activationcode}")
	Call<ResponseBody> postIAMConfirmation(@Path("email") String cpid,
	                                       @Path("activationcode") String bpid,
	                                       @Body RequestBody body);

	@POST("register")
	Call<ResponseBody> postIAMRegistration(@Body RequestBody body);
}
