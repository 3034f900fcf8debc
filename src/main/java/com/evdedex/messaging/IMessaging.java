/*
 * Declares the messaging controller's contract. It covers lifecycle (init, logout, shutDown,
 * connect, disconnect, moving between background and foreground), sending and resending messages,
 * image transfer, conversation state changes, push registration and history. Most operations take
 * a brandId to pick the brand they act on. Results come back either as return values or through
 * ICallback objects typed with a success value and an Exception.
 */
package com.evdedex.messaging;

import android.content.Context;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.LogoutProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.UserProfileBundle;

public interface IMessaging {
    boolean isInitialized();
    boolean isSocketOpen(String brandId);

    /**
     * There are two init overloads: one reports through an InitEvdeDexCallBack and the other takes
     * an InitProcess. The logout overloads below follow the same split.
     */
    void init(Context context, MessagingInitData messagingInitData, InitEvdeDexCallBack callBack);

    void init(Context context, MessagingInitData messagingInitData, InitProcess initProcess);

    void logout(Context context, MessagingInitData messagingInitData, LogoutEvdeDexCallBack callback);

    void logout(Context context, MessagingInitData messagingInitData, LogoutProcess logoutProcess);

    void serviceStopped(String brandId);

    void serviceStarted(String brandId);

    void moveToBackground(String brandId, long time);

    void moveToForeground(String brandId, LPAuthenticationParams authenticationParams, ConversationViewParams loadHistoryByDefault);

    void reconnect(String brandId, LPAuthenticationParams authenticationParams);

    void setCallback(EvdeDexCallback callback);

    void removeCallback();

    void shutDown(ShutDownProcess shutDownProcess);

    void connect(String brandId, LPAuthenticationParams authenticationParams, ConversationViewParams conversationViewParams);

    void disconnect(String brandId);

    /**
     * Finds the message by brand and uuid and sets both its type and its state in one call.
     */
    void updateMessage(String brandId, String messageUuid, MessagingChatMessage.MessageType messageType, MessagingChatMessage.MessageState messageState);

    void sendMessage(String brandId, String messageContent, String chatMessageId);

    void sendMessageWithURL(String brandId, String messageContent, String url, String thumbnailImageUrl, String linkColor, String title, String description, String timeStampStr);

    /**
     * The count arrives asynchronously through the ICallback as an Integer, with an Exception on
     * the error side.
     */
    void getUnreadMessagesCount(String brandId, String authKey, ICallback<Integer, Exception> callback);

    void removeMultipleOlderImages(Context context, String brandId, String userId);

    /**
     * changeChatState, markConversationAsUrgent, markConversationAsNormal and resolveConversation
     * all return a ConversationActionFailedReason directly instead of using a callback.
     */
    ConversationActionFailedReason changeChatState(String brandId, String userId, ChatState state);

    /**
     * Takes the same inputs that DownloadImageTaskBundle carries: the brand, relative path,
     * target, files-table row and message row.
     */
    void downloadImage(String brandId, String relativePath, String targetId, long fileRowId, long messageRowId);

    void sendFormSubmissionMessageCommand(String brandId);

    void checkConversationIsMarkedAsUrgent(String brandId, ICallback<Boolean, Exception> callback);

    void checkActiveConversation(String brandId, ICallback<Boolean, Exception> callback);

    ConversationActionFailedReason markConversationAsUrgent(String brandId, String authKey);

    ConversationActionFailedReason markConversationAsNormal(String brandId, String authKey);

    void checkAgentID(String authKey, ICallback<AgentData, Exception> callback);

    void generateUploadToken(String brandId, String requestId, String chatMessageId);

    void sendImageMessage(String brandId, String imageUploadUrl, String fileNameOnCloud, String imagePath, boolean isSecureConversation);

    void sendUserProfile(String brandId, UserProfileBundle userProfileBundle);

    /**
     * There are two resendMessage overloads, one of which also takes an eventId; both return an
     * int.
     */
    int resendMessage(String brandId, String messageId, MessagingChatMessage.MessageType messageType);

    int resendMessage(String brandId, String messageId, long eventId, MessagingChatMessage.MessageType messageType);

    void sendCSAT(String brandId, String visitorId, int rating, int csatId);

    boolean clearHistory(String brandId);

    void registerPusher(String brandId, String senderId, String accountNumber);

    void unregisterPusher(String brandId, String accountNumber, ICallback<Void, Exception> callback, boolean isInitInProgress);

    ConversationActionFailedReason resolveConversation(String brandId, String authKey);

    /**
     * Takes the raw text together with the id of its originator and returns a MaskedMessage.
     */
    MaskedMessage getMaskedMessage(String unmaskedMessage, String originatorId);
}
