package com.eltetix.ivattenfall.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes a blurred picture of a view, shown behind the error overlay.
 */
public class BlurredBitmap {

    /**
     * The snapshot is blurred at 1/SCALE of its size, with a box of (2 * RADIUS + 1) pixels.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 2;

    /**
     * @return a blurred copy of the view's current drawing, the size of the view, or null while
     * the view has no size yet
     */
    public static Bitmap convertViewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));

        int w = Math.max(1, width / SCALE);
        int h = Math.max(1, height / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(snapshot, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] blurred = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = Math.max(0, y - RADIUS); dy <= Math.min(h - 1, y + RADIUS); dy++) {
                    for (int dx = Math.max(0, x - RADIUS); dx <= Math.min(w - 1, x + RADIUS); dx++) {
                        int pixel = pixels[dy * w + dx];
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xFF;
                        g += (pixel >> 8) & 0xFF;
                        b += pixel & 0xFF;
                        count++;
                    }
                }
                blurred[y * w + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }

        Bitmap blurredSmall = Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurredSmall, width, height, true);
    }
}
