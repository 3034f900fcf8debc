/*
 * Shared send-and-retry flow for monitoring HTTP commands. execute gets the request from the
 * subclass, attaches the JSON body from buildRequestBody and hands the request to HttpHandler. A
 * success string goes to handleResponse. An error goes to handleError, which resends the same
 * request with growing delays and finally calls callErrorCallback. URLs are filled in from the
 * shared paramsCache, and retryCounter lives on the instance, so each request object counts its
 * own retries.
 */
package com.evdedex.monitoring.requests

import android.content.Context
import android.text.TextUtils
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONObjectBody
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.monitoring.Command
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.sdk.MonitoringParams
import org.json.JSONException
import org.json.JSONObject

abstract class BaseMonitoringRequest(val context: Context, val consumerId: String?, val monitoringParams: MonitoringParams?) : Command {

    private val TAG = "BaseMonitoringRequest"
    /**
     * Because retryCounter starts at 1, the first four failures are retried and the fifth reports
     * the error, giving five attempts in total.
     */
    protected val NUM_OF_RETRIES = 4
    private val KEY_CONSUMER_ID = "consumerId"
    private val KEY_ENTRY_POINTS = "entryPoints"
    private val KEY_ENGAGEMENT_ATTRIBUTES = "engagementAttributes"
    private val baseSessionVisitorString = "&vid=%s&sid=%s"

    /**
     * Taken from the monitoring singleton at construction. It is read when the URL is built and
     * updated by subclasses such as SendSdeRequest with new session and visitor ids.
     */
    protected val paramsCache: MonitoringParamsCache?

    protected var retryCounter = 1


    init {
        paramsCache = MonitoringFactory.monitoring.paramsCache
    }

    override fun execute() {
        val request = getRequest()
        // The body is built before the callback is set, so a JSONException here leaves execute
        // without sending anything.
        val requestBody = buildRequestBody(consumerId, monitoringParams)

        request.setBody(LPJSONObjectBody(requestBody))

        LPMobileLog.d(TAG, "Sending body: " + requestBody.toString(4))

        request.setCallback(object : com.evdedex.infra.ICallback<String, Exception> {
            override fun onSuccess(value: String?) {
                try {
                    // Parsed only for logging; a reply that is not JSON is still passed to
                    // handleResponse.
                    val responseObject = JSONObject(value)
                    LPMobileLog.d(TAG, "Response: " + responseObject.toString(4))
                } catch (e: JSONException) {
                    LPMobileLog.w(TAG, "Error parsing response: $value")
                }

                // A null reply reaches neither handleResponse nor callErrorCallback.
                if (value != null) {
                    handleResponse(value)
                }
            }

            override fun onError(exception: Exception?) {
                val errorMessage = exception?.message
                // Only the log line differs for this message; both branches go on to handleError
                // and retry.
                if (errorMessage != null && errorMessage.contains("internalCode\":20")) {
                    LPMobileLog.d(TAG, "Account is not loaded yet. Retry...")
                } else {
                    LPMobileLog.w("Request error.", exception)
                }
                handleError(exception, request)
            }
        })

        HttpHandler.execute(request)
    }

    // Retries with a growing delay until NUM_OF_RETRIES is exceeded, then reports the error
    protected open fun handleError(exception: Exception?, httpRequest: HttpRequest) {
        if (retryCounter > NUM_OF_RETRIES) {
            LPMobileLog.d(TAG, "Done with retries (retry number $retryCounter).")
            LPMobileLog.e("Error:", exception)
            callErrorCallback(exception)
        } else {
            LPMobileLog.d(TAG, "Retry No. " + retryCounter++)
            // The post-increment logs the old count while the delay uses the new one, so the four
            // retries get delays of 2000, 3000, 4000 and 5000.
            HttpHandler.executeDelayed(httpRequest, retryCounter * 1000)
        }
    }

    protected abstract fun getRequest(): HttpRequest

    protected abstract fun handleResponse(response: String)

    protected abstract fun callErrorCallback(exception: Exception?)

    protected abstract fun getRequestUrl(): String

    protected open fun buildRequestUrl(): String {
        var url = String.format(getRequestUrl(), paramsCache?.sharkDomain, paramsCache?.brandId, paramsCache?.appInstallId)
        val sessionId = paramsCache?.sessionId
        val visitorId = paramsCache?.visitorId
        // Append the cached visitor and session ids when known
        if (sessionId != null && visitorId != null) {
            LPMobileLog.d(TAG, "SessionId and VisitorId exist. Add them as request params (SessionId=" + sessionId +
                    ", VisitorId=" + visitorId + ")")
            // For visitorId v1 and sessionId s1, this appends &vid=v1&sid=s1 to the formatted URL.
            url += String.format(baseSessionVisitorString, visitorId, sessionId)
        }
        return url
    }

    @Throws(JSONException::class)
    protected open fun buildRequestBody(consumerId: String?, monitoringParams: MonitoringParams?): JSONObject {
        val requestBody = JSONObject()

        // isEmpty covers both a null id and an empty one, so the key is left out in either case.
        if (!TextUtils.isEmpty(consumerId)) {
            requestBody.put(KEY_CONSUMER_ID, consumerId)
        }

        // Absent values are left out of the body rather than written as JSON null.
        if (monitoringParams != null && monitoringParams.entryPoints != null) {
            requestBody.put(KEY_ENTRY_POINTS, monitoringParams.entryPoints)
        }

        if (monitoringParams != null && monitoringParams.engagementAttributes != null) {
            requestBody.put(KEY_ENGAGEMENT_ATTRIBUTES, monitoringParams.engagementAttributes)
        }

        return requestBody
    }
}
