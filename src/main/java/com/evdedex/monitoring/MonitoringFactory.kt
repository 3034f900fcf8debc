/*
 * Exposes one process-wide Monitoring instance and forwards initMonitoring and every IMonitoring
 * call to it unchanged, so all callers share the same state.
 */
package com.evdedex.monitoring

import android.content.Context

import com.evdedex.monitoring.sdk.callbacks.SdeCallback
import com.evdedex.sdk.MonitoringInternalInitParams
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

object MonitoringFactory: IMonitoring {
    /**
     * MonitoringParamsCache reads applicationContext from this instance when it is built, so init
     * must run through this object for the cache to find the context.
     */
    val monitoring: Monitoring = Monitoring()

    fun initMonitoring(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        return monitoring.init(monitoringInternalInitParams)
    }

    override fun logout(context: Context): Boolean {
        return monitoring.logout(context)
    }

    override fun getEngagement(context: Context, consumerId: String?, monitoringParams: MonitoringParams?, callback: EngagementCallback) {
        return monitoring.getEngagement(context, consumerId, monitoringParams, callback)
    }

    override fun sendSde(context: Context, consumerId: String, monitoringParams: MonitoringParams?, callback: SdeCallback) {
        return monitoring.sendSde(context, consumerId, monitoringParams, callback)
    }
    override fun isInitialized(): Boolean {
        return monitoring.isInitialized()
    }

}
