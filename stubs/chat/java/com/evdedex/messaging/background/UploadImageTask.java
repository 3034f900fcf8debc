// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.background;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.evdedex.messaging.commands.SendImageCommand;
import com.evdedex.messaging.exception.ImageCreationException;

import java.io.IOException;

public abstract class UploadImageTask {
    protected UploadImageTaskBundle uploadImageTaskParams;
    protected long mFileRowId = -1;
    protected String mBase64;
    protected SendImageCommand sendMessageCommand;

    public UploadImageTask(UploadImageTaskBundle params) throws ImageCreationException {
        uploadImageTaskParams = params;
    }

    protected abstract Bitmap processOriginalImage(Resources res, int densityDpi, boolean compress) throws IOException, ImageCreationException;

    protected abstract String saveOriginalImage(Bitmap originalBitmap) throws ImageCreationException;

    protected abstract Bitmap processThumbnailImage(Resources res, int densityDpi, boolean compress) throws IOException, ImageCreationException;

    protected abstract String saveThumbnailImage(Bitmap thumbnailBitmap) throws ImageCreationException;

    protected abstract void createSendMessageCommand(String originalImagePath, String thumbnailImagePath);

    protected void createOriginalImageByteArray(Bitmap originalBitmap, String imageTypeExtension) {
    }

    protected void setSendMessageCommandCallback() {
    }
}
