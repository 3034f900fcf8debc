package com.evdedex.monitoring.requests

import android.content.Context
import android.text.TextUtils
import com.evdedex.infra.network.http.request.HttpPutRequest
import com.evdedex.infra.network.http.request.HttpRequest
import com.evdedex.lp_monitoring_sdk.R
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.model.EngagementWithSession
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback
import com.evdedex.monitoring.sdk.responses.LPSdeResponse
import com.evdedex.sdk.MonitoringParams
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends SDE data with a PUT request and reports the result to the callback on the main thread.
 */
class SendSdeRequest(context: Context, consumerId: String, monitoringParams: MonitoringParams?, val callback: SdeCallback) : BaseMonitoringRequest(context, consumerId, monitoringParams) {

    private val KEY_PAGE_ID = "pageId"

    /**
     * Build the actual HttpRequest sub-class.
     * @return        the HttpRequest object for the request
     */
    override fun getRequest(): HttpRequest = HttpPutRequest(buildRequestUrl())

    /**
     * Return the request URL format, filled in by buildRequestUrl.
     * @return        URL string
     */
    override fun getRequestUrl(): String {
        // The format string must keep the three placeholders that buildRequestUrl fills in.
        return context.resources.getString(R.string.send_sde_url)
    }

    /**
     * Callback handling the actual response of the request, in the specific sub-class.
     * @param response    the response string
     */
    override fun handleResponse(response: String) {
        // The session and visitor ids from the response are cached before the callback runs. Later
        // requests built by buildRequestUrl then append them as vid and sid.
        val sdeObject = EngagementWithSession(response)
        val sessionId = sdeObject.sessionId
        paramsCache?.setSessionId(sessionId)

        val visitorId = sdeObject.visitorId
        paramsCache?.setVisitorId(visitorId)
        // The callback is posted to the main thread because HTTP responses arrive off it.
        MonitoringFactory.monitoring.postOnMainThread(Runnable { callback.onSuccess(LPSdeResponse(sdeObject)) })
    }

    /**
     * Build the request JSON's body. In this case, pageId is added to the base body.
     * @param consumerId - consumerId to add to body
     * @param monitoringParams  params to append to the body
     * @return        the JSON body of the request
     */
    @Throws(JSONException::class)
    override fun buildRequestBody(consumerId: String?, monitoringParams: MonitoringParams?): JSONObject {
        val body = super.buildRequestBody(consumerId, monitoringParams)

        // The null check follows the isEmpty check so that monitoringParams.pageId is smart-cast
        // to non-null for put. pageId is sent only when it is non-empty.
        if (!TextUtils.isEmpty(monitoringParams?.pageId) && monitoringParams?.pageId != null) {
            body.put(KEY_PAGE_ID, monitoringParams.pageId)
        }

        return body
    }

    /**
     * Forward error callback
     * @param exception   Exception
     */
    override fun callErrorCallback(exception: Exception?) {
        // Called only after all retries are used up, and the callback is posted on the main thread
        // like onSuccess.
        MonitoringFactory.monitoring.postOnMainThread(Runnable { callback.onError(MonitoringErrorType.REQUEST_ERROR, exception) })
    }
}
