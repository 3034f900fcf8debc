/*
 * Sends a socket request that opens a conversation for one brand and target, keyed until the
 * server replies by a temporary conversation ID. On success the handler puts the server's ID in
 * place of the temporary one on the stored conversation and its messages, deletes the temporary
 * record, and then sends the messages that were queued while waiting. The conversation is closed
 * and its messages are set to ERROR in two cases: a "StringResponse" arrives with code 400 or
 * more, or the request gives up while the conversation still holds the temporary ID. The setters
 * must be called before sending, because getData reads appId, ttrType and skill only when the
 * payload is built.
 */
package com.evdedex.messaging.network.socket.requests;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.ConsumerRequestConversation;
import com.evdedex.api.request.ReqBody;
import com.evdedex.api.request.RequestConversation;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.MessageTimeoutQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class NewConversationRequest extends BaseAMSSocketRequest<RequestConversation.Response, NewConversationRequest> {

    private static final String TAG = "NewConversationRequest";

    private final String mTargetId;
    private final String mBrandId;

    /**
     * Sent as an empty string unless setAppId is called first; the same holds for skill.
     */
    private String appId = "";

    /**
     * Key of the conversation and message rows until the server ID arrives; handle, giveUp and
     * failConversationAnsMessages all find rows by this value.
     */
    private String mTempConversationID;

    /**
     * Sent in the request and also copied into the stored conversation data on success, so both
     * stay in step.
     */
    private TTRType ttrType = TTRType.NORMAL;

    private String skill = "";

    private final Messaging mController;

    @Override
    protected String getRequestName() {
        return TAG;
    }


    public NewConversationRequest(Messaging controller, @NonNull String targetId, @NonNull String brandId, @NonNull String temporaryConversationID) {
        // The connection URL is looked up from brandId once, here, so the request always goes to
        // that brand's socket.
        super(controller.mAccountsController.getConnectionUrl(brandId));
        mController = controller;
        mBrandId = brandId;
        mTargetId = targetId;
        this.mTempConversationID = temporaryConversationID;
    }

    @Override
    protected String getData() {
        // Campaign info is not kept in the request; it is read from the controller's current view
        // parameters each time the payload is serialized.
        CampaignInfo campaignInfo = mController.getConversationViewParams().getCampaignInfo();
        LPMobileLog.d(TAG, "getData: campaignInfo = "+campaignInfo);
        // The request ID goes into the JSON, and handle later copies the response's reqId into the
        // stored conversation data.
        return new ConsumerRequestConversation(appId, ttrType, mBrandId, skill, campaignInfo).toJsonString(getRequestId());
    }

    /**
     * Each setter returns this so calls can be chained before the request is sent.
     */
    public NewConversationRequest setAppId(@NonNull String appId) {
        this.appId = appId;
        return this;
    }

    public NewConversationRequest setTtrType(TTRType ttrType) {
        this.ttrType = ttrType;
        return this;
    }

    public NewConversationRequest setSkill(@NonNull String skill) {
        this.skill = skill;
        return this;
    }

    @Override
    protected BaseResponseHandler<RequestConversation.Response, NewConversationRequest> getResponseHandler() {
        return new BaseResponseHandler<RequestConversation.Response, NewConversationRequest>() {

            @Override
            protected RequestConversation.Response parse(JSONObject data) throws JSONException {
                return new RequestConversation.Response(data);
            }

            @Override
            protected boolean handle(RequestConversation.Response response) {
                // Built from the server reply: the conversation ID comes from the response body,
                // and the state is set to OPEN.
                final ConversationData conversationData = new ConversationData();

                conversationData.requestId = response.reqId;
                conversationData.conversationId = response.getBody().conversationId;
                conversationData.targetId = mTargetId;
                conversationData.conversationTTRType = ttrType;
                conversationData.state = ConversationState.OPEN;

                LPMobileLog.i(TAG, "new conversation created. " + conversationData.conversationId);

                // Replaces the temporary conversation ID of the current conversation in the DB with the server ID
                mController.amsConversations.updateCurrentConversationServerID(mTempConversationID, conversationData).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Conversation>() {
                    // Runs on a background thread after the conversation row has the server ID.
                    // The next two calls run synchronously so that the messages carry the server
                    // ID and the temporary record is gone before any pending message is re-sent.
                    @Override
                    public void onResult(Conversation callbackConversation) {
                        // Updates all the messages with the new server ID
                        mController.amsMessages.updateMessagesConversationServerID(mTempConversationID, conversationData.conversationId).executeSynchronously();
                        // Deletes the temporary server ID from the database
                        mController.amsConversations.deleteTempConversationServerID(mTempConversationID).executeSynchronously();

                        LPMobileLog.d(TAG, "Finished updating messages with server id");

                        // Go over all pending messages that were created before the conversation was open and sends them
                        List<SendMessageRequest> messageRequests = callbackConversation.getPendingData().getPendingMessages();

                        // Each pending message is given the server conversation ID before sending.
                        // It is then added to the timeout queue as PUBLISH, with its request ID
                        // cast to int.
                        for (SendMessageRequest requestMessage : messageRequests) {
                            requestMessage.setConversationId(conversationData.conversationId);
                            SocketManager.getInstance().send(requestMessage);

                            // adding publish message to the timeout queue
                            mController.amsMessages.mMessageTimeoutQueue.add(MessageTimeoutQueue.MessageType.PUBLISH, (int) requestMessage.getRequestId(), mBrandId, conversationData.conversationId, requestMessage.getEventId());
                        }
                    }
                }).execute();


                // Reached as soon as the database update has been started with execute(), so
                // listeners can hear that the conversation started before the pending messages are
                // re-sent.
                LPConversationData data = new LPConversationData(conversationData.conversationId);
                // making sure the close reason is null for new conversations (from flow)
                data.setCloseReason(null);

                // notify proxy
                mController.mEventsProxy.onConversationStarted(data);
                return true;
            }


            @Override
            protected void giveUp() {
                super.giveUp();
                // Rolls back only if the stored conversation still carries the temporary ID; if
                // the server ID has already replaced it, the conversation exists and nothing is
                // failed.
                if (isConversationWaitingForResponse()) {
                    LPMobileLog.i(TAG, getRequestId() + ": Request lost (socket closed) for newConversationRequest, Changing all messages of this conversation to error state");
                    failConversationAnsMessages();
                }
            }

            @Override
            public BaseResponseHandler getResponseByExpectedType(String expectedType) {
                // Uses the special handler for the expected type when one exists; otherwise this
                // handler parses the reply as a conversation response.
                BaseResponseHandler supportedResponseHandler = getSupportedResponseHandler(expectedType);
                if (supportedResponseHandler != null) {
                    return supportedResponseHandler;
                } else {
                    return this;
                }
            }

            @Override
            protected BaseResponseHandler getSupportedResponseHandler(String expectedType) {
                // A "StringResponse" gets its own handler, because errors can come back as a plain
                // code instead of a conversation response.
                if (TextUtils.equals(expectedType, "StringResponse"))
                    return new BaseResponseHandler<ReqBody.StringResp, NewConversationRequest>() {

                        @Override
                        protected ReqBody.StringResp parse(JSONObject data) throws JSONException {
                            return new ReqBody.StringResp(data);
                        }

                        @Override
                        protected boolean handle(ReqBody.StringResp response) {
                            LPMobileLog.i(TAG, "Received String response (" + response.code + ").");
                            // For example, code 400 or 500 fails the conversation and returns
                            // true, while 200 only logs and returns false.
                            if (response.code >= 400) {
                                LPMobileLog.w(TAG, "Bad response (" + response.code + ") for newConversationRequest, Changing all messages of this conversation to error state");
                                failConversationAnsMessages();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public String getAPIResponseType() {
                            return "StringResponse";
                        }
                    };

                return super.getSupportedResponseHandler(expectedType);
            }


            @Override
            public String getAPIResponseType() {
                return "cm.RequestConversationResponse";
            }
        };
    }

    /**
     * Closes the conversation stored under the temporary ID, passing false to
     * updateClosedConversation. It also sets every message under that temporary ID for this target
     * to ERROR.
     */
    private void failConversationAnsMessages() {
        ConversationData conversationData = new ConversationData();
        conversationData.requestId = getRequestId();
        conversationData.conversationId = mTempConversationID;
        conversationData.brandId = mBrandId;
        conversationData.targetId = mTargetId;

        mController.amsConversations.updateClosedConversation(conversationData, false).execute();
        mController.amsMessages.updateAllMessagesStateByConversationID(mTargetId, mTempConversationID, MessagingChatMessage.MessageState.ERROR);
    }

    private boolean isConversationWaitingForResponse() {
        // True only when a current conversation exists for the target and its server ID still
        // equals the temporary ID, which means no success response has been handled yet.
        if (mController.amsConversations.getConversation(mTargetId) != null && mController.amsConversations.getConversation(mTargetId).getConversationServerId().equals(mTempConversationID)) {
            return true;
        }
        return false;
    }
}
