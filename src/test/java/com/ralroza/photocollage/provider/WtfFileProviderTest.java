/*
 * Checks that WtfFileProvider.shareImage starts a chooser around a send intent. The intent's
 * stream Uri must use the app's FileProvider authority, carry a read grant, and resolve back to
 * the PNG written in setUp.
 */
package com.ralroza.photocollage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ralroza.photocollage.BuildConfig;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WtfFileProviderTest {
    private Activity activity;
    private ImageItem file;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache that would outlive this test's data dir
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Clearing the cache first makes the provider rebuild its roots from this activity's
        // directories.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 8x8 solid blue PNG in the activity's files directory, so every pixel read back
        // through the provider must be blue.
        File png = new File(activity.getFilesDir(), "temp_1.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file = new ImageItem(null, png.getPath());
    }

    @Test
    public void aFileIsSharedThroughTheFileProviderInAChooser() throws Exception {
        WtfFileProvider.shareImage(activity, file);
        // Robolectric records the started intent instead of launching it, so the chooser can be
        // inspected.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT; the shared Uri is in that
        // intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.FILES_AUTHORITY, uri.getAuthority());
        assertReadable(send, uri, Color.BLUE);
    }

    /**
     * Passes only if the intent grants read access and the content resolver can open the Uri and
     * decode it, with the pixel at (1, 1) in the expected colour.
     */
    private void assertReadable(Intent intent, Uri uri, int color) throws Exception {
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(color, BitmapFactory.decodeStream(in).getPixel(1, 1));
        }
    }
}
