// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtils {
    public enum ImageFolderType {
        FULL
    }

    public static void deleteImageFolder() {
    }

    public static Bitmap getBitmap(String path) {
        return null;
    }

    public static byte[] getOutputStreamFromBitmap(Bitmap bitmap, int quality, String typeExtension) {
        return null;
    }

    public static String bitmapToBase64(byte[] bytes) {
        return null;
    }

    public static String saveBitmapToDisk(Context context, byte[] bytes, String brandId, ImageFolderType folderType, String fileName) {
        return null;
    }
}
