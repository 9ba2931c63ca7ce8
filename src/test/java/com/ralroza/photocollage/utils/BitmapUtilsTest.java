/*
 * Tests cropTransparentArea: it must crop to the bounds of pixels that are not fully transparent,
 * and return the same bitmap when nothing or everything is visible.
 */
package com.ralroza.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void cropTransparentAreaKeepsTheBoundsOfVisiblePixels() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(3, 4, Color.RED);
        // Alpha 1 still counts as visible, so the bounds run from x 3 to 10 and y 4 to 15: width
        // 10 - 3 + 1 = 8, height 15 - 4 + 1 = 12.
        bitmap.setPixel(10, 15, Color.argb(1, 0, 0, 255));
        Bitmap cropped = BitmapUtils.cropTransparentArea(bitmap);
        assertEquals(8, cropped.getWidth());
        assertEquals(12, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(0, Color.alpha(cropped.getPixel(1, 0)));

        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap comes back as the same instance, not an empty crop.
        assertSame(empty, BitmapUtils.cropTransparentArea(empty));
        Bitmap full = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        full.eraseColor(Color.GREEN);
        assertSame(full, BitmapUtils.cropTransparentArea(full));
    }
}
