package com.eltetix.ivattenfall.service;

import android.util.Log;

import com.eltetix.ivattenfall.http.OkHttpClientGenerator;

import retrofit2.Retrofit;

/**
 * this call will be responsible for creation Retrofits with certain Http Client Header configurations
 */

class CoreDataService {
    private static final String TAG = "CoreDataService";

    /**
     * for login purposes
     *
     * @param baseUrl is the url for the Retrofit instance we want to set
     * @return Login Retrofit
     */
    Retrofit getLoginRetrofit(String baseUrl) {
        Log.d(TAG, "17.getLoginRetrofit: baseUrl" + baseUrl);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.getLogin())
                .build();
    }

    /**
     * cancels all running calls of the minimal client, then builds a Retrofit on it
     *
     * @param baseUrl is the url for the Retrofit instance we want to set
     * @return Minimal Retrofit
     */
    Retrofit getDefaultRetrofit(String baseUrl) {
        Log.d(TAG, "getDefaultRetrofit: ");
        // Cancels every queued and running call on the shared minimal client before handing it out
        // again, so callers that still use that client get cancellations.
        OkHttpClientGenerator.getMin().dispatcher().cancelAll();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.getMin())
                .build();
    }

    /**
     * for operation with low packet size and can worked without Authorization Headers
     *
     * @param baseUrl is the url for the Retrofit instance we want to set
     * @return Minimal Retrofit
     */
    Retrofit getMinimalRetrofit(String baseUrl) {
        Log.d(TAG, "33.getMinimalRetrofit: baseUrl" + baseUrl);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.getMin())
                .build();
    }

    /**
     * This is for static content
     *
     * @param baseUrl is the url for the Retrofit instance we want to set
     * @return Static Retrofit
     */
    Retrofit getStaticRetrofit(String baseUrl) {

        Log.d(TAG, "41.getStaticRetrofit: baseUrl" + baseUrl);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.getStatic())
                .build();
    }


    Retrofit getMyNuonMobileApiClient(String baseUrl, String ocpApimSubscription) {
        // Reads the access token at build time; a Retrofit built before login or a token refresh
        // keeps the old token.
        String token = DataService.getInstance().getLoginModel().getAccessToken();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.generateMyNuonMobileClient(token, ocpApimSubscription))
                .build();
    }

    /**
     * @param baseUrl is the url for the Retrofit instance we want to set
     * @return myNUONApi Retrofit
     */
    Retrofit getMyNuonApiClient(String baseUrl) {
        // Two credentials are needed here: the MNAPI subscription key from app init and the bearer
        // token from the login model.
        String token = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.MNAPI_KEY);
        String bearer = DataService.getInstance().getLoginModel().getAccessToken();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.generateMyNuonApiClient(bearer, token))
                .build();
    }

    /**
     * VIP2 Endpoints
     */
    Retrofit getVIP2Client(String baseUrl, String ocpApimSubscription) {
        // Like the other authenticated clients, the bearer token is fixed at build time, so the
        // client must be rebuilt after the token changes.
        String bearer = DataService.getInstance().getLoginModel().getAccessToken();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.generateVIP2Client(bearer, ocpApimSubscription))
                .build();
    }

    /**
     * for support, can provide retrofit for IAM endpoints
     */
    Retrofit getIAMClient(String baseUrl, String ocpApimSubscription) {
        String bearer = DataService.getInstance().getLoginModel().getAccessToken();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientGenerator.generateIAMClient(bearer, ocpApimSubscription))
                .build();
    }
}
