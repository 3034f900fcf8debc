// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.background;

public class ReUploadImageTaskBundle extends UploadImageTaskBundle {
    public String getEventId() {
        return null;
    }

    public long getFileRowId() {
        return -1;
    }

    public long getOriginalMessageTime() {
        return 0;
    }

    public String getThumbnailLocalPath() {
        return null;
    }
}
