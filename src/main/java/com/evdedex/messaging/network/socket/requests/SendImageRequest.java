/*
 * A message send request for an image held as a hosted file, carrying a FilePublishMessage built
 * from download tokens, a name and a content type.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.messaging.Messaging;

public class SendImageRequest extends SendMessageRequest{

    private static final String TAG = "SendImageRequest";

    public SendImageRequest(Messaging controller, String tempConversationId, String targetId, String brandId, String mEventId) {
        // This constructor takes tempConversationId before brandId, but the superclass takes
        // brandId first, so the arguments are reordered here.
        super(controller, brandId, tempConversationId, targetId, mEventId);
        setContentType(ContentType.hosted_file);
    }

    public void setImageContent(String downloadToken, String name, String contentType, String thumbnailDownloadToken) {
        // Replaces any message already set on this request; call it before the request is sent.
        mMessage = new FilePublishMessage(downloadToken, name, contentType, thumbnailDownloadToken);
    }

    protected @Override
    String getRequestName() {
        return TAG;
    }
}
