/*
 * Resends an image that already exists locally by overriding UploadImageTask's image hooks.
 * Instead of producing new files, it loads the original from the bundle's image path and the
 * thumbnail from its thumbnail local path, then hands those same paths back as the saved
 * locations. The thumbnail is re-encoded only to fill mBase64. The message is sent as a
 * ReSendImageCommand that carries the bundle's event id, original message time and files row.
 */
package com.evdedex.messaging.background;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.commands.ReSendImageCommand;
import com.evdedex.messaging.exception.ImageCreationException;

import java.io.IOException;

public class ReUploadImageTask extends UploadImageTask {

    private static final String TAG = ReUploadImageTask.class.getSimpleName();

    /**
     * The overrides below cast uploadImageTaskParams to ReUploadImageTaskBundle, which is why the
     * constructor takes one. mFileRowId is taken from the bundle after the superclass constructor
     * runs.
     */
    public ReUploadImageTask(ReUploadImageTaskBundle reUploadImageTaskBundle) throws ImageCreationException {
        super(reUploadImageTaskBundle);
        mFileRowId = reUploadImageTaskBundle.getFileRowId();
        LPMobileLog.d(TAG + Thread.currentThread(),
                "imageTypeExtension = " + uploadImageTaskParams.getImageTypeExtension() +
                        ", imageContentType = " + uploadImageTaskParams.getImageContentType());
    }

    @Override
    protected Bitmap processOriginalImage(Resources res, int densityDpi, boolean compress)
            throws IOException, ImageCreationException {
        // Reads the stored original as it is; no resizing happens here.
        Bitmap originalBitmap = ImageUtils.getBitmap(uploadImageTaskParams.getImagePath());
        LPMobileLog.d(TAG + Thread.currentThread(),
                "originalBitmap size (w, h): " + originalBitmap.getWidth() + ", " +
                        originalBitmap.getHeight());

        return originalBitmap;
    }

    @NonNull
    @Override
    protected String saveOriginalImage(Bitmap originalBitmap) throws ImageCreationException {
        // Only builds the byte array through the inherited helper. The returned path is the
        // existing file, so this method writes nothing new.
        createOriginalImageByteArray(originalBitmap,
                    uploadImageTaskParams.getImageTypeExtension());

        return uploadImageTaskParams.getImagePath();
    }

    @Override
    protected Bitmap processThumbnailImage(Resources res, int densityDpi, boolean compress)
            throws IOException, ImageCreationException {
        return ImageUtils.getBitmap(
                ((ReUploadImageTaskBundle)uploadImageTaskParams).getThumbnailLocalPath());
    }

    @NonNull
    @Override
    protected String saveThumbnailImage(Bitmap thumbnailBitmap) throws ImageCreationException {
        // Encodes the thumbnail in the image's extension format; a null result makes this method
        // return null instead of a path.
        byte[] thumbnailBytes = ImageUtils
                .getOutputStreamFromBitmap(thumbnailBitmap, 100,
                        uploadImageTaskParams.getImageTypeExtension());
        if (thumbnailBytes == null)
            return null;

        mBase64 = ImageUtils.bitmapToBase64(thumbnailBytes);
        LPMobileLog.d(TAG + Thread.currentThread(), "processThumbnailImage: Thumbnail Base64: " + mBase64);

        return ((ReUploadImageTaskBundle)uploadImageTaskParams).getThumbnailLocalPath();
    }

    @Override
    protected void createSendMessageCommand(String originalImagePath, String thumbnailImagePath) {
        // The argument order must match ReSendImageCommand's constructor, and the callback is
        // attached right after creation through setSendMessageCommandCallback.
        sendMessageCommand = new ReSendImageCommand(MessagingFactory.getInstance().getController(),
                        uploadImageTaskParams.getTargetId(),
                        uploadImageTaskParams.getBrandId(),
                        uploadImageTaskParams.getImageContentType(),
                        originalImagePath,
                        thumbnailImagePath,
                        uploadImageTaskParams.getImageTypeExtension(),
                        ((ReUploadImageTaskBundle)uploadImageTaskParams).getEventId(),
                        uploadImageTaskParams.getMessage(),
                        ((ReUploadImageTaskBundle) uploadImageTaskParams).getOriginalMessageTime(),
                        ((ReUploadImageTaskBundle) uploadImageTaskParams).getFileRowId());

        setSendMessageCommandCallback();
    }
}
