/*
 * Retrofit interface offering two ways to fetch energy-consumption data as a raw response body:
 * one passes product, caid, interval and date bounds as query parameters, the other puts cpid,
 * bpid, caid, product and the interval details into path segments.
 */
package com.eltetix.ivattenfall.service.apiinterfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MDMapi {
    /**
     * A null argument omits that query parameter instead of sending it empty.
     */
    @GET("mdm/energyconsumption")
    Call<ResponseBody> requestMDMdata(@Query("product") String product, @Query("caid") String caid, @Query("interval") String interval, @Query("start") String start, @Query("end") String end);

    /**
     * Every value here is a path segment, so none may be null or Retrofit throws before sending.
     */
    @GET("myusage/consumptions/{cpid}/{bpid}/{caid}/{product}/{intervalType}/{interval}/{intervalDateRange}")
    Call<ResponseBody> requestMDMdataMNAPI(@Path("cpid") String cpid,
                                           @Path("bpid") String bpid,
                                           @Path("caid") String caid,
                                           @Path("product") String product,
                                           @Path("intervalType") String intervalType,
                                           @Path("interval") String interval,
                                           @Path("intervalDateRange") String intervalDateRange);
}
