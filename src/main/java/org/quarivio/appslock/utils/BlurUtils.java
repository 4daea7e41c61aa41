/*
 * Blurs a bitmap with a separable box filter. blur copies the pixels into one array, blurLines
 * averages along every row, then along every column of the row-blurred result, and the array is
 * written back to the bitmap. The bitmap passed in is changed only when reuse is allowed and it is
 * mutable.
 */
package org.quarivio.appslock.utils;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the pixels within radius of it, first along the rows,
 * then along the columns.
 */
public class BlurUtils {

    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Otherwise a mutable ARGB_8888 copy is made, so the caller's bitmap stays as it was.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap, possibly a copy, without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Row pass: lines are w long, h of them, step 1 along a row, w to the next row.
        blurLines(pix, w, h, 1, w, radius);
        // Column pass: lines are h long, w of them, step w down a column, 1 to the next column.
        blurLines(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs count lines of length pixels each; step moves along a line, lineStep to the next. */
    private static void blurLines(int[] pix, int length, int count, int step, int lineStep, int radius) {
        // Each line is copied first, so averages read the line's original values rather than
        // pixels already overwritten in this pass.
        int[] line = new int[length];
        for (int l = 0; l < count; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pix[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                // The window is clipped at the ends. With radius 2, pixel 0 averages pixels 0..2
                // (n = 3), while a middle pixel averages 5.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = line[k];
                    // The unsigned shift gives alpha 0..255 without sign extension. Each channel
                    // is summed and divided separately, with integer division rounding down.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                pix[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
