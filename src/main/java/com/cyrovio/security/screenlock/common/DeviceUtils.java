/*
 * Static helpers for the lock screen. They check usage-access permission, turn an icon or
 * screenshot into a background bitmap (pixelated, blurred or darkened), and send the user to the
 * home screen. The bitmap helpers allocate new bitmaps and either return them or set them as a
 * view background. The view-based ones size their output from the view, so the view must already
 * be laid out.
 */
package com.cyrovio.security.screenlock.common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrovio.security.screenlock.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /**
     * Reads this app's usage-stats app-op mode by its uid, and only MODE_ALLOWED counts as
     * granted. Any exception, such as failing to read the package info, yields false. Below KitKat
     * the method returns true without checking.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when some activity handles the usage access settings action, so a caller can open that
     * screen; always false before Lollipop.
     */
    public static boolean hasUsageAccessSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Draws the drawable into a 20x20 bitmap and scans it in row-major order. Each pixel with
     * alpha below 200 is replaced by the next opaque pixel's color. Transparent pixels after the
     * last opaque one stay 0. The 20x20 grid is then stretched to the layout's size, giving large
     * blocks.
     */
    public static Bitmap pixelate(Drawable drawable, RelativeLayout relativeLayout) {
        int width = 20;
        int height = 20;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        int[] originalPixels = new int[width * height];
        List<Integer> emptyPix = new ArrayList<Integer>();
        // Example: if row 0 starts with three transparent pixels and then an opaque red one at
        // column 3, indices 0 to 3 all become red.
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int pix = bitmap.getPixel(j, i);

                if (Color.alpha(pix) < 200) {
                    emptyPix.add(i * width + j);
                } else {
                    if (emptyPix.size() > 0) {
                        for (Integer k : emptyPix) {
                            originalPixels[k] = pix;
                        }
                        emptyPix.clear();
                        originalPixels[i * width + j] = pix;
                    } else {
                        originalPixels[i * width + j] = pix;
                    }
                }
            }
        }
        // Needs the layout to have a nonzero width and height, because Bitmap.createBitmap rejects
        // zero dimensions.
        Bitmap newBitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        RectF rect = new RectF(0, 0, relativeLayout.getWidth(), relativeLayout.getHeight());
        Bitmap originalBitmap = Bitmap.createBitmap(originalPixels, width, height, Bitmap.Config.ARGB_8888);
        newCanvas.drawBitmap(originalBitmap, null, rect, null);
        return newBitmap;
    }

    /**
     * Draws the bitmap at 1/8 scale into an overlay the size of the view's measured size divided
     * by 8, blurs it with radius 50, and sets it as the view background. For example, a 1080x1920
     * view gets a 135x240 overlay; blurring the small copy is cheaper and spreads further once
     * stretched.
     */
    public static void blurBackground(Context context, Bitmap bitmap, View layout) {
        final float scaleFactor = 8;
        final float radius = 50;
        Bitmap overlay = Bitmap.createBitmap(
                (int) (layout.getMeasuredWidth() / scaleFactor),
                (int) (layout.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The translation is applied before the scale, so the view's left and top offsets are
        // divided by 8 here; this lines up the part of the bitmap that sits behind the view.
        canvas.translate(-layout.getLeft() / scaleFactor, -layout.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        overlay = org.quarivio.appslock.utils.BlurUtils.blur(overlay,
                (int) radius, true);
        layout.setBackgroundDrawable(new BitmapDrawable(
                context.getResources(), overlay));
    }

    /**
     * Crops the centre of the bitmap, starting at a quarter of its width and height and spanning
     * just under half of each, enlarges it 2.5 times and darkens it. Example: a 400x800 input is
     * cropped to 199x399 from (100,200), enlarged to about 498x998, then dimmed with brightness
     * 85.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(2.5f, 2.5f);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,
                bitmap.getWidth() / 4,
                bitmap.getHeight() / 4,
                bitmap.getWidth() / 2 - 1,
                bitmap.getHeight() / 2 - 1, matrix, true);
        return scaleColors(croppedBitmap, 85);
    }

    /**
     * Multiplies red, green and blue by brightness/127 and keeps alpha, so 127 leaves colors
     * unchanged and 85 gives about 0.67, a darker image.
     */
    public static Bitmap scaleColors(Bitmap bitmap, int brightness) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap newImg = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newImg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        ColorMatrix bwMatrix = new ColorMatrix();
        ColorMatrix satMatrix = new ColorMatrix();
        float level = (brightness * 1.0f) / 127f;
        satMatrix.reset();
        satMatrix.setScale(level, level, level, 1f);
        bwMatrix.reset();
        bwMatrix.postConcat(satMatrix);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                bwMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return newImg;
    }

    /**
     * Starts the home screen and finishes the activity so it is not left behind on the back stack.
     */
    public static void goHome(BaseActivity activity) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(homeIntent);
        activity.finish();
    }
}
