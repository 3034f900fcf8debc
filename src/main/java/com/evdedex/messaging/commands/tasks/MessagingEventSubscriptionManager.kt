/*
 * Tracks, per conversation id, whether a subscription request for messaging events is still
 * waiting for its first event. addSubscription sends a SubscribeMessagingEventsRequest over the
 * socket only when the id has never been recorded. onReceivedEvent turns a pending entry into a
 * received one and broadcasts success on an action built from MESSAGE_EVENT_COMPLETED plus the id.
 * Entries set to false stay in the map, so adding the same id again sends nothing until
 * clearAllSubscriptions empties it. The static onError broadcasts a failure on that same action.
 */
package com.evdedex.messaging.commands.tasks

import android.os.Bundle
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.requests.SubscribeMessagingEventsRequest

/**
 * This class hold a hashmap of all active subscription calls.
 */
class MessagingEventSubscriptionManager {
    /**
     * True means the request was sent and no event has arrived yet; false means the first event
     * was already handled.
     */
    private val subscribedConversation = HashMap<String, Boolean>()

    /**
     * Add Subscription to a map, current subscriptions list.
     * @param controller
     * @param brandID
     * @param conversationId
     * @param fromSeq
     */
    fun addSubscription(controller: Messaging, brandID: String, conversationId: String, fromSeq:Int = 0) {
        // The URL is looked up before the duplicate check, so the lookup runs even when no request
        // is sent.
        val connectionUrl = controller.mAccountsController.getConnectionUrl(brandID)

        if (!subscribedConversation.containsKey(conversationId)) {
            LPMobileLog.w("SubscriptionManager", "Adding Subscribe for conversationId: $conversationId from seq: $fromSeq")
            subscribedConversation[conversationId] = true
            val request = SubscribeMessagingEventsRequest(connectionUrl, conversationId, fromSeq)
            SocketManager.getInstance().send(request)
        } else
            LPMobileLog.w("SubscriptionManager", "Adding Subscribe for conversationId: $conversationId Subscription already exists!")
    }

    /**
     * Event received, detach from received conversationId subscription and sendBroadcast
     * @param conversationId
     */
    fun onReceivedEvent(conversationId: String) : Boolean {
        // Unknown ids read as false, so only a pending subscription triggers the broadcast. After
        // addSubscription for c1, the first onReceivedEvent for c1 returns true and broadcasts,
        // and a second call returns false.
        val isExists = subscribedConversation[conversationId] ?: false
        if (isExists) {
            LPMobileLog.w("SubscriptionManager", "onReceivedEvent! sending intent notification received for conversationId: $conversationId")
            val bundle = Bundle().apply {
                putBoolean(SUCCESS, true)
            }
            // For id c1 the action is MESSAGE_EVENT_COMPLETEDc1, so listeners must register per
            // conversation.
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED+conversationId, bundle)
            subscribedConversation[conversationId] = false
        }
        return isExists
    }

    fun clearAllSubscriptions(){
        subscribedConversation.clear()
    }

    companion object {
        @JvmStatic
        val SUCCESS = "TASK_SUCCESS"
        @JvmStatic
        val ERROR_MESSAGE = "TASK_ERROR_MESSAGE"
        @JvmStatic
        val MESSAGE_EVENT_COMPLETED = "MESSAGE_EVENT_COMPLETED"

        /**
         * On Error event handler,send error intent on current conversation.
         * @param conversationId
         */
        fun onError(conversationId: String) {
            // Does not consult the map, so it broadcasts whether or not a subscription exists.
            val bundle = Bundle().apply {
                putBoolean(SUCCESS, false)

            }
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED+conversationId, bundle)
        }
    }

}
