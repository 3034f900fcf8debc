// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.background;

public class UploadImageTaskBundle {
    public String getBrandId() {
        return null;
    }

    public String getTargetId() {
        return null;
    }

    public String getImagePath() {
        return null;
    }

    public String getImageTypeExtension() {
        return null;
    }

    public String getImageContentType() {
        return null;
    }

    public String getMessage() {
        return null;
    }
}
