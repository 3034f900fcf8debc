// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.messaging.Messaging;

/**
 * Keeps only the event id and passes the brand's connection URL up; both setters ignore their
 * values.
 */
public class SendMessageRequest extends BaseAMSSocketRequest<Object, SendMessageRequest> {
    protected BasePublishMessage mMessage;
    private final String mEventId;

    public SendMessageRequest(Messaging controller, String brandId, String conversationId, String targetId, String eventId) {
        super(controller.mAccountsController.getConnectionUrl(brandId));
        mEventId = eventId;
    }

    public void setContentType(ContentType contentType) {
    }

    public void setConversationId(String conversationId) {
    }

    public String getEventId() {
        return mEventId;
    }
}
