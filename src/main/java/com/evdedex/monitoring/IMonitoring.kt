/*
 * Declares the monitoring entry points that Monitoring implements and MonitoringFactory forwards:
 * logout, engagement fetch, SDE send and an initialization check, where both request calls report
 * results through callbacks instead of return values.
 */
package com.evdedex.monitoring

import android.content.Context

import com.evdedex.monitoring.sdk.callbacks.SdeCallback
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

interface IMonitoring {
    fun logout(context: Context): Boolean
    fun getEngagement(context: Context, consumerId: String?, monitoringParams: MonitoringParams?, callback: EngagementCallback)
    fun sendSde(context: Context, consumerId: String, monitoringParams: MonitoringParams?, callback: SdeCallback)
    fun isInitialized(): Boolean
}
