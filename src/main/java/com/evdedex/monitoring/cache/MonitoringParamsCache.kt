/*
 * Keeps per-brand monitoring values in memory and mirrors them in PreferenceManager under each key
 * plus the brand id: the service domains, the CSDS update time, the session, visitor and install
 * ids, and an sdk-info flag. The constructor loads the stored values and picks the main CSDS
 * domain. updateCsdsDomains writes domains from a map and stamps the update time, getServiceDomain
 * and isCsdsFilled read them back, and clear wipes both the preferences and the fields.
 */
package com.evdedex.monitoring.cache

import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.lp_monitoring_sdk.R
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.utils.Clearable

class MonitoringParamsCache(val brandId: String) : ParamsCache, Clearable {
    private val TAG = "MonitoringParamsCache"

    private val QA_CSDS = "qa-csds.example"
    val CSDS_SHARK_DOMAIN_KEY = "smt"
    val CSDS_LOGGOS_DOMAIN_KEY = "loggos"
    val LAST_CSDS_UPDATE_TIMESTAMP_KEY = "lastCsdsUpdateTimestampKey"
    val SESSION_ID_KEY = "sessionIdKey"
    val VISITOR_ID_KEY = "visitorIdKey"
    val APP_INSTALL_ID_KEY = "appInstallIdKey"
    val SDK_INFO_SEND_KEY = "sdkInfoSendKey"

    /**
     * Assigned only in the init block and set to null by clear.
     */
    var csdsMainDomain: String? //the default CSDS
    var sharkDomain: String? //the shark domain
    var loggosDomain: String? //the loggos domain
    var lastCsdsUpdateTimestamp: Long = 0 //last time CSDS was updated
        set(value) {
            // Each of these setters persists the new value at once, so assigning the property is
            // enough to save it.
            field = value
            PreferenceManager.getInstance().setLongValue(LAST_CSDS_UPDATE_TIMESTAMP_KEY, brandId, field)
        }
    var sessionId: String? = null // lp sdk SessionId
        set(value) {
            field = value
            PreferenceManager.getInstance().setStringValue(SESSION_ID_KEY, brandId, field)
        }
    var visitorId: String? = null // lp sdk visitorId
        set(value) {
            field = value
            PreferenceManager.getInstance().setStringValue(VISITOR_ID_KEY, brandId, field)
        }
    var appInstallId: String? = null // lp sdk appInstallId
        set(value) {
            field = value
            PreferenceManager.getInstance().setStringValue(APP_INSTALL_ID_KEY, brandId, field)
        }

    var sdkInfoSent: Boolean = false // whether the sdk info was sent
        set(value) {
            field = value
            PreferenceManager.getInstance().setBooleanValue(SDK_INFO_SEND_KEY, brandId, field)
        }


    /**
     * Assignments here go through the custom setters, so every loaded value except the two domains
     * is written straight back to preferences.
     */
    init {
        sharkDomain = PreferenceManager.getInstance().getStringValue(CSDS_SHARK_DOMAIN_KEY, brandId, null)
        loggosDomain = PreferenceManager.getInstance().getStringValue(CSDS_LOGGOS_DOMAIN_KEY, brandId, null)
        lastCsdsUpdateTimestamp = PreferenceManager.getInstance().getLongValue(LAST_CSDS_UPDATE_TIMESTAMP_KEY, brandId, 0)
        sessionId = PreferenceManager.getInstance().getStringValue(SESSION_ID_KEY, brandId, null)
        visitorId = PreferenceManager.getInstance().getStringValue(VISITOR_ID_KEY, brandId, null)
        appInstallId = PreferenceManager.getInstance().getStringValue(APP_INSTALL_ID_KEY, brandId, null)
        sdkInfoSent = PreferenceManager.getInstance().getBooleanValue(SDK_INFO_SEND_KEY, brandId, false)
        // Brand ids starting with "qa" or "le" use QA_CSDS; other ids use the csds_url resource,
        // which yields null if the monitoring context is not set yet.
        csdsMainDomain =
                if (brandId.startsWith("qa") || brandId.startsWith("le")) {
                    QA_CSDS
                } else {
                    MonitoringFactory.monitoring.applicationContext?.resources?.getString(R.string.csds_url)
                }
    }

    override fun updateCsdsDomains(csdsDomains: HashMap<String, String>): Boolean {
        // An empty map returns false and leaves the timestamp unchanged.
        if (csdsDomains.isEmpty()) {
            LPMobileLog.e(TAG, "updateCsdsDomains: no domains received")
            return false
        }

        // Both updates run before the OR, so short-circuiting cannot skip the loggos update.
        val smtChanged = updateDomain(csdsDomains, CSDS_SHARK_DOMAIN_KEY, sharkDomain)
        val loggosChanged = updateDomain(csdsDomains, CSDS_LOGGOS_DOMAIN_KEY, loggosDomain)

        //set last time csds was updated
        lastCsdsUpdateTimestamp = System.currentTimeMillis()

        // The timestamp was refreshed above even if neither key was in the map.
        return smtChanged || loggosChanged
    }

    override fun getServiceDomain(serviceName: String): String? {
        return when (serviceName) {
            // Only the two domain keys are recognised; any other name gives null.
            CSDS_SHARK_DOMAIN_KEY -> sharkDomain
            CSDS_LOGGOS_DOMAIN_KEY -> loggosDomain
            else -> null
        }
    }

    override fun isCsdsFilled(): Boolean {
        // Only the shark domain is checked, so a stored loggos domain alone does not count as
        // filled.
        return sharkDomain != null
    }

    /**
     * Example: old null and new "x" returns false; old "x" and new "y" returns true. A key missing
     * from the map returns false and leaves both the preference and the field untouched. A present
     * value is stored even when it equals the old one.
     */
    private fun updateDomain(csdsDomains: HashMap<String, String>, csdsDomainKey: String, oldDomainValue: String?): Boolean {
        var realDomainChanged = false
        csdsDomains[csdsDomainKey]?.let { newDomainValue ->
            //store in shared pref
            PreferenceManager.getInstance().setStringValue(csdsDomainKey, brandId, newDomainValue)

            //compare domains
            realDomainChanged = oldDomainValue != null && (newDomainValue != oldDomainValue)
            when (csdsDomainKey) {
                CSDS_SHARK_DOMAIN_KEY -> sharkDomain = newDomainValue
                CSDS_LOGGOS_DOMAIN_KEY -> loggosDomain = newDomainValue
            }
        }
        return realDomainChanged
    }

    /**
     * Removes every preference key first. The setters below then store the reset values again
     * under their keys, while the domains and csdsMainDomain stay removed.
     */
    override fun clear() {
        PreferenceManager.getInstance().remove(CSDS_SHARK_DOMAIN_KEY, brandId)
        PreferenceManager.getInstance().remove(CSDS_LOGGOS_DOMAIN_KEY, brandId)
        PreferenceManager.getInstance().remove(LAST_CSDS_UPDATE_TIMESTAMP_KEY, brandId)
        PreferenceManager.getInstance().remove(SESSION_ID_KEY, brandId)
        PreferenceManager.getInstance().remove(VISITOR_ID_KEY, brandId)
        PreferenceManager.getInstance().remove(APP_INSTALL_ID_KEY, brandId)
        PreferenceManager.getInstance().remove(SDK_INFO_SEND_KEY, brandId)
        csdsMainDomain = null
        clearAllDomains()
        lastCsdsUpdateTimestamp = 0
        sessionId = null
        visitorId = null
        appInstallId = null
        sdkInfoSent = false
    }

    private fun clearAllDomains() {
        loggosDomain = null
        sharkDomain = null
    }


}
