/*
 * Holds monitoring state for one brand and routes engagement and SDE requests to a request
 * manager. init must succeed first: it stores the context and brand id, then builds a
 * MonitoringParamsCache and a MonitoringRequestManager that shares it, then sets initialized.
 * getEngagement and sendSde check initialization and network availability, and only then build a
 * request and hand it to the manager. Each failed check is reported through the callback's onError
 * instead. logout clears the cache's stored values and resets the brand state, so init has to run
 * again.
 */
package com.evdedex.monitoring

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.managers.MonitoringRequestManager
import com.evdedex.monitoring.requests.SendSdeRequest
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback
import com.evdedex.network.http.requests.GetEngagementRequest
import com.evdedex.sdk.MonitoringInternalInitParams
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

class Monitoring: IMonitoring {
    private val TAG = "Monitoring"
    /**
     * Set only by a successful init and cleared by logout; logout, getEngagement and sendSde each
     * check it first.
     */
    var initialized: Boolean = false

    var brandId: String? = null
    var applicationContext: Context? = null
    private var appHandler: Handler? = null
    private var requestManager: MonitoringRequestManager? = null
    var paramsCache: MonitoringParamsCache? = null

    fun init(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        LPMobileLog.d(TAG, "Initializing Monitoring SDK. MonitoringInternalInitParams: $monitoringInternalInitParams")
        // Until init creates this handler, postOnMainThread drops its runnable because appHandler
        // is null.
        appHandler = Handler(Looper.getMainLooper())
        // The context and brand id are assigned before the empty check, so a failing call still
        // overwrites them. The context must be set before the cache is built, because
        // MonitoringParamsCache reads MonitoringFactory.monitoring.applicationContext.
        this.applicationContext = monitoringInternalInitParams.applicationContext
        this.brandId = monitoringInternalInitParams.accountId
        if (TextUtils.isEmpty(brandId)) {
            LPMobileLog.w(TAG, "BrandId is empty. Aborting")
            return false
        }
        paramsCache = brandId?.let { MonitoringParamsCache(it) }
        // Replaces the install id the cache constructor just loaded from preferences, and the
        // cache's setter persists the new value.
        paramsCache?.appInstallId = monitoringInternalInitParams.appInstallId
        return paramsCache?.let {
            requestManager = MonitoringRequestManager(brandId, it)
            initialized = true
            true
        } ?: false
    }

    fun postOnMainThread(runnable: Runnable) {
        appHandler?.post(runnable)
    }

    override fun logout(context: Context): Boolean {
        LPMobileLog.d(TAG, "Logging out...")
        // Returns true whether or not there was anything to clear.
        if (!initialized){
            LPMobileLog.w(TAG, "Not initialized")
            return true
        }
        // Wipes the cache's preference entries before dropping the reference.
        paramsCache?.clear()
        paramsCache = null
        brandId = null
        applicationContext = null
        initialized = false
        return true
    }

    override fun getEngagement(context: Context, consumerId: String?, monitoringParams: MonitoringParams?, callback: EngagementCallback) {
        LPMobileLog.d(TAG, "GetEngagement. ConsumerId: $consumerId, SDE: $monitoringParams")
        // Checks run in order, initialization first and network second; each one reports onError
        // with a null second argument and sends nothing.
        if (!initialized){
            LPMobileLog.w(TAG, "Not initialized")
            callback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
            return
        }
        if (!InternetConnectionService.isNetworkAvailable()) {
            LPMobileLog.d(TAG, "No network. calling callback.onError")
            callback.onError(MonitoringErrorType.NO_NETWORK, null)
            return
        }
        val getEngagementRequest = GetEngagementRequest(context, consumerId, monitoringParams, callback)
        requestManager?.csdsDependantRequest(context, getEngagementRequest, callback)
    }

    override fun sendSde(context: Context, consumerId: String, monitoringParams: MonitoringParams?, callback: SdeCallback) {
        LPMobileLog.d(TAG, "sendSde. ConsumerId: $consumerId, SDE: $monitoringParams")
        if (!initialized){
            LPMobileLog.w(TAG, "Not initialized")
            callback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
            return
        }
        if (!InternetConnectionService.isNetworkAvailable()) {
            LPMobileLog.d(TAG, "No network. calling callback.onError")
            callback.onError(MonitoringErrorType.NO_NETWORK, null)
            return
        }
        // Follows the same path as getEngagement, but builds a SendSdeRequest bound to the
        // SdeCallback.
        val getEngagementRequest = SendSdeRequest(context, consumerId, monitoringParams, callback)
        requestManager?.csdsDependantRequest(context, getEngagementRequest, callback)
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

}
