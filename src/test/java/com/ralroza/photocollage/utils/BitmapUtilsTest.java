package com.ralroza.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void cropTransparentAreaKeepsTheBoundsOfVisiblePixels() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(3, 4, Color.RED);
        bitmap.setPixel(10, 15, Color.argb(1, 0, 0, 255));
        Bitmap cropped = BitmapUtils.cropTransparentArea(bitmap);
        assertEquals(8, cropped.getWidth());
        assertEquals(12, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(0, Color.alpha(cropped.getPixel(1, 0)));

        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        assertSame(empty, BitmapUtils.cropTransparentArea(empty));
        Bitmap full = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        full.eraseColor(Color.GREEN);
        assertSame(full, BitmapUtils.cropTransparentArea(full));
    }

    @Test
    public void getBitmapFromUriSamplesDownAFileWhileItStaysAboveTheRequiredSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getFilesDir(), "temp.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap decoded = BitmapUtils.getBitmapFromUri(context, 100, 100, true, null, file.getPath());
        assertEquals(200, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
        assertEquals(Color.BLUE, decoded.getPixel(10, 10));
    }
}
