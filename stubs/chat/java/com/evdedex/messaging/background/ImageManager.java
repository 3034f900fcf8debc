// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.background;

import android.content.Context;

import com.evdedex.messaging.Messaging;

/**
 * Photo sharing is not part of the stand-in: uploads and downloads report failure.
 */
public class ImageManager {
    public ImageManager(Messaging controller, Context context) {
    }

    public void uploadImage(String brandId, String targetId, String imagePath, String caption, boolean fromCamera, ImageUploadProgressListener listener) {
        listener.onFailedUpload(new UnsupportedOperationException("no photo sharing"));
    }

    public void reUploadImage(String brandId, String targetId, String imagePath, String eventId, long originalMessageTime, long fileRowId, ImageUploadProgressListener listener) {
        listener.onFailedUpload(new UnsupportedOperationException("no photo sharing"));
    }

    public void downloadImage(String brandId, String targetId, String imageId, long messageRowId, long fileRowId, ImageDownloadProgressListener listener) {
        listener.onFailedDownload(new UnsupportedOperationException("no photo sharing"));
    }

    public void removeMultipleOlderImages(String brandId) {
    }

    public String getInProgressUploadMessageRowIdsString() {
        return "";
    }

    public interface ImageUploadProgressListener {
        void onDoneUpload();

        void onFailedUpload(Throwable e);
    }

    public interface ImageDownloadProgressListener {
        void onDoneDownload();

        void onFailedDownload(Throwable e);
    }
}
