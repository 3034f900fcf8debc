/*
 * Turns a socket notification whose body holds an array of changes into a list of
 * ContentEventNotification objects, which becomes the response body. The companion pairs the
 * notification type string with a MessagingEventNotificationHandler so the notification can be
 * routed. Changes that raise BadMessageException are logged and dropped, so the list can be
 * shorter than the array.
 */
package com.evdedex.api.response.events

import com.evdedex.api.exception.BadMessageException
import com.evdedex.api.response.AbstractResponse
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.MessagingEventNotificationHandler
import org.json.JSONException
import org.json.JSONObject

class MessagingEventNotification @Throws(JSONException::class) constructor(json: JSONObject) : AbstractResponse<java.util.ArrayList<ContentEventNotification>>(json) {
    val TAG = "MessagingEventNotification"

    private val changes: java.util.ArrayList<ContentEventNotification>

    init {
        // A missing body or changes key throws JSONException out of the constructor.
        val jsonChanges = json.getJSONObject("body").getJSONArray("changes")
        changes = java.util.ArrayList(jsonChanges.length())
        (0..jsonChanges.length() - 1).forEach {
            try {
                changes.add(ContentEventNotification(jsonChanges.getJSONObject(it)))
            } catch (e: BadMessageException) {
                LPMobileLog.w(TAG, "Bad message : " + e.message)
            }
        }
    }

    /**
     * Returns the list field itself, so callers see and share the same instance.
     */
    override fun getBody(): java.util.ArrayList<ContentEventNotification> {
        return changes
    }

    companion object {
        val MESSAGING_EVENT_NOTIFICATION_TYPE = "ms.MessagingEventNotification"

        @JvmStatic
        fun getResponseHandler(messaging: Messaging): MessagingEventNotificationHandler {
            return MessagingEventNotificationHandler(messaging)
        }

        @JvmStatic fun getType(): String {
            return MESSAGING_EVENT_NOTIFICATION_TYPE
        }
    }
}
