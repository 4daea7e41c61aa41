/*
 * Robolectric tests of DeviceUtils' drawing helpers and goHome, run with native graphics so
 * bitmaps hold real pixels. sized measures and lays out a view at an exact size, since the helpers
 * work from the size of the view they draw for. The blur tests check the result's size and tone
 * ranges rather than exact pixel values.
 */
package com.cyrovio.security.screenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrovio.security.screenlock.activity.TriggerActivity;
import com.cyrovio.security.screenlock.common.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.cyrovio.security.screenlock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceUtilsTest {

    private static View sized(View view, int width, int height) {
        // EXACTLY specs force the size whatever the content. layout then sets the bounds, so
        // getWidth and getHeight report 60 by 40 or 1600 by 160.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void pixelateFillsTheLayoutWithTheDrawable() {
        RelativeLayout layout = (RelativeLayout) sized(new RelativeLayout(app()), 60, 40);
        // The bitmap takes the layout's 60 by 40 size and the drawable's colour, checked at the
        // centre pixel.
        Bitmap bitmap = DeviceUtils.pixelate(new ColorDrawable(Color.RED), layout);
        assertEquals(60, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(30, 20));
    }

    @Test
    public void blurBackgroundSmoothsTheEdgeBetweenBlackAndWhite() {
        // The source is black on its left half and white on its right half, so the blur has one
        // sharp vertical edge at x = 800.
        Bitmap source = Bitmap.createBitmap(1600, 160, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(source).drawRect(800, 0, 1600, 160, white);
        View layout = sized(new View(app()), 1600, 160);
        DeviceUtils.blurBackground(app(), source, layout);
        Bitmap blurred = ((BitmapDrawable) layout.getBackground()).getBitmap();
        // The background comes out 200 px wide, an eighth of the 1600 px source, so the edge falls
        // near column 100.
        assertEquals(200, blurred.getWidth());
        // The far ends keep pure black and white. The edge column lands near the middle tone, and
        // column 60, 40 columns to the left, is grey but darker, showing the blur spreads across
        // the edge.
        assertEquals(0, Color.red(blurred.getPixel(0, 10)));
        assertEquals(255, Color.red(blurred.getPixel(199, 10)));
        int edge = Color.red(blurred.getPixel(100, 10));
        int nearEdge = Color.red(blurred.getPixel(60, 10));
        assertTrue(edge > 100 && edge < 155);
        assertTrue(nearEdge > 0 && nearEdge < edge);
    }

    @Test
    public void blurBitmapCropsTheMiddleAndDarkens() {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        Bitmap result = DeviceUtils.blurBitmap(source);
        // From a 100 by 100 white source, the test expects a width of 123 and a red level within 2
        // of 255 * 85 / 127, about 170, so the white comes out darker.
        assertEquals(123, result.getWidth());
        assertEquals(255 * 85 / 127, Color.red(result.getPixel(60, 60)), 2);
    }

    @Test
    public void goHomeOpensTheHomeScreenAndFinishes() {
        TriggerActivity activity = start(TriggerActivity.class, null);
        // goHome starts an intent with CATEGORY_HOME and finishes the activity it was given.
        DeviceUtils.goHome(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
