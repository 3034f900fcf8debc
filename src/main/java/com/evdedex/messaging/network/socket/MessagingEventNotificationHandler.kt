/*
 * Handles socket messages of type ms.MessagingEventNotification. parse builds the notification and
 * returns null when the JSON is malformed, and handle then processes it. handle takes the dialog
 * id from the first change only, reports it to the subscription manager, and passes every change
 * to saveMessagesResult together with whether a subscription was pending. Once the save succeeds,
 * chat-state changes from an originator other than the conversation target's become typing
 * broadcasts and an onAgentTyping call. Save errors are ignored, and handle returns true in every
 * path.
 */
package com.evdedex.messaging.network.socket

import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import com.evdedex.api.response.events.ContentEventNotification
import com.evdedex.api.response.events.MessagingEventNotification
import com.evdedex.api.response.model.Event
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.model.types.ChatState
import com.evdedex.infra.network.socket.BaseResponseHandler
import com.evdedex.infra.network.socket.BaseSocketRequest
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.model.Conversation
import org.json.JSONException
import org.json.JSONObject

class MessagingEventNotificationHandler(internal var mController: Messaging) : BaseResponseHandler<MessagingEventNotification, BaseSocketRequest<*, *>>() {
    val TAG = "MessagingEvent"

    override fun parse(jsonObject: JSONObject): MessagingEventNotification? {
        var res: MessagingEventNotification? = null
        try {
            res = MessagingEventNotification(jsonObject)
        } catch (e: JSONException) {
            LPMobileLog.e(TAG, e.message)
        }

        return res
    }

    override fun handle(event: MessagingEventNotification): Boolean {

        // With no changes nothing is saved and the subscription manager is left untouched.
        if (event.body.isEmpty()) {
            return true
        }
        // All changes are filed under the first change's dialog id.
        val conversationDialogID = event.body[0].dialogId
        val subscriptionManager = mController.messagingEventSubscriptionManager
        // Runs before the save, so a pending subscription is marked received and its success
        // broadcast goes out even if saving later fails.
        val subscriptionExists = subscriptionManager.onReceivedEvent(conversationDialogID)
        mController.amsConversations.saveMessagesResult(conversationDialogID, event.body, subscriptionExists, object : ICallback<Conversation, Exception> {

            override fun onSuccess(conversation: Conversation?) {

                // The conversation is asserted non-null, so a null success value throws.
                val originatorId = mController.getOriginatorId(conversation!!.targetId)
                for (notification in event.body) {
                    Log.e(TAG, "saving message in conversation $conversationDialogID")
                    // Changes without an event type are skipped.
                    val type = notification.event.type ?: continue
                    when (type) {
                        Event.Types.ChatStateEvent -> {
                            // Only changes whose originator differs from the id returned for the
                            // conversation's target are reported.
                            if (notification.originatorId != originatorId) {
                                // A null chat state counts as not typing, and only COMPOSING
                                // yields true.
                                var isTyping = false
                                val chatState = notification.event.chatState
                                if (chatState != null) {
                                    when (chatState) {
                                        ChatState.COMPOSING -> isTyping = true
                                        else -> isTyping = false
                                    }
                                }

                                val bundle = Bundle()
                                bundle.putBoolean(AGENT_TYPING_ACTION_IS_TYPING_EXTRA, isTyping)
                                bundle.putString(ORIGINATOR_ID_EXTRA, notification.originatorId)
                                // Listeners on agent_typing receive the is_typing and
                                // originator_id extras.
                                LocalBroadcast.sendBroadcast(AGENT_TYPING_ACTION, bundle)

                                mController.mEventsProxy.onAgentTyping(isTyping)
                            }
                        }
                    }
                }
            }

            override fun onError(e: Exception?) {

            }
        })

        return true
    }

    /**
     * Splits on runs of whitespace and keeps the words that URLUtil.isValidUrl accepts, so text of
     * three words with one valid URL yields a single-element array.
     */
    fun extractLinks(text: String): Array<String> {
        val links: ArrayList<String> = arrayListOf()
        // split leaves an empty last word when the text ends in whitespace, and dropLastWhile
        // removes it.
        val words = (text.split("\\s+".toRegex())).dropLastWhile { it.isEmpty() }
        for (word in words)
            if (URLUtil.isValidUrl(word))
                links.add(word)
        return links.toTypedArray()
    }

    override fun getAPIResponseType(): String {
        // This type string is the key used to route incoming messages to this handler.
        return MessagingEventNotification.getType()
    }

    companion object {
        private val TAG = MessagingEventNotificationHandler::class.java.simpleName

        val AGENT_TYPING_ACTION = "agent_typing"
        val AGENT_TYPING_ACTION_IS_TYPING_EXTRA = "is_typing"

        val ORIGINATOR_ID_EXTRA = "originator_id"
    }
}
