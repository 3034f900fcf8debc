// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.requests

import com.evdedex.monitoring.cache.MonitoringParamsCache

// SendSdeRequest calls these setters by name; Kotlin code cannot call a Kotlin property's setter that way.
internal fun MonitoringParamsCache.setSessionId(value: String?) {
    sessionId = value
}

internal fun MonitoringParamsCache.setVisitorId(value: String?) {
    visitorId = value
}
