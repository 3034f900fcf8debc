package com.eltetix.ivattenfall.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp clients behind CoreDataService's Retrofits. The login, minimal and static clients
 * send no credentials and are each shared (CoreDataService cancels the minimal client's calls
 * through its dispatcher). The API clients are built per call and send the access token as
 * "Authorization: Bearer" and the API-management key as "Ocp-Apim-Subscription-Key"; a header
 * whose value is null is left out.
 */
public class OkHttpClientGenerator {

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_SUBSCRIPTION_KEY = "Ocp-Apim-Subscription-Key";

    private static OkHttpClient loginClient;
    private static OkHttpClient minClient;
    private static OkHttpClient staticClient;

    public static synchronized OkHttpClient getLogin() {
        if (loginClient == null) {
            loginClient = new OkHttpClient();
        }
        return loginClient;
    }

    public static synchronized OkHttpClient getMin() {
        if (minClient == null) {
            minClient = new OkHttpClient();
        }
        return minClient;
    }

    public static synchronized OkHttpClient getStatic() {
        if (staticClient == null) {
            staticClient = new OkHttpClient();
        }
        return staticClient;
    }

    public static OkHttpClient generateMyNuonMobileClient(String token, String ocpApimSubscriptionKey) {
        return generateClient(token, ocpApimSubscriptionKey);
    }

    public static OkHttpClient generateMyNuonApiClient(String bearer, String mnapiSubscriptionKey) {
        return generateClient(bearer, mnapiSubscriptionKey);
    }

    public static OkHttpClient generateVIP2Client(String bearer, String ocpApimSubscriptionKey) {
        return generateClient(bearer, ocpApimSubscriptionKey);
    }

    public static OkHttpClient generateIAMClient(String bearer, String ocpApimSubscriptionKey) {
        return generateClient(bearer, ocpApimSubscriptionKey);
    }

    private static OkHttpClient generateClient(final String bearer, final String subscriptionKey) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        if (bearer != null) {
                            request.header(HEADER_AUTHORIZATION, "Bearer " + bearer);
                        }
                        if (subscriptionKey != null) {
                            request.header(HEADER_SUBSCRIPTION_KEY, subscriptionKey);
                        }
                        return chain.proceed(request.build());
                    }
                })
                .build();
    }
}
