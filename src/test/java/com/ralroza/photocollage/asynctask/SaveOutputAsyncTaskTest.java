/*
 * Checks that saving an edited bitmap stores it as a published PNG in the app's folder, cropped to
 * its painted area. The test sets up the test media store and builds an activity. It paints a red
 * block onto an otherwise transparent bitmap, then runs the task and blocks until it finishes. It
 * then idles the main looper so the result callback can deliver the saved item. Finally it reads
 * that item's row back through the content resolver and decodes the stored image.
 */
package com.ralroza.photocollage.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore.MediaColumns;

import androidx.fragment.app.FragmentActivity;

import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveOutputAsyncTaskTest {

    @Test
    public void savesTheCroppedBitmapAsAPublishedPngInTheAppFolder() throws Exception {
        // Set up before the task runs, so that the task's insert and the queries below work
        // against the test media store.
        TestMediaStore.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The red block covers x 5–14 and y 6–13, which is 10 x 8 pixels, and the rest stays
        // transparent. A crop to the painted area therefore gives the 10 x 8 image checked at the
        // end.
        for (int x = 5; x < 15; x++) for (int y = 6; y < 14; y++) bitmap.setPixel(x, y, Color.RED);
        // A one-element array lets the lambda hand the item back. It stays null if the callback
        // never runs, and assertNotNull catches that case.
        ImageItem[] saved = new ImageItem[1];

        SaveOutputAsyncTask task = new SaveOutputAsyncTask(activity, bitmap, image -> saved[0] = image);
        task.execute();
        // get() only waits for the background work. Under Robolectric's paused main looper,
        // anything posted to the main thread waits until idle(), so the callback is seen only
        // after that call.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageItem image = saved[0];
        assertNotNull(image);
        // The path must equal the save directory joined with the file's own name, so the file sits
        // directly in that folder.
        assertEquals(new File(App.getSaveDir(activity), new File(image.path).getName()).getPath(), image.path);
        try (Cursor c = activity.getContentResolver().query(image.uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // IS_PENDING of 0 means the row was published rather than left as a pending insert.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(MediaColumns.IS_PENDING)));
            assertEquals(App.getRelativePath(activity), c.getString(c.getColumnIndexOrThrow(MediaColumns.RELATIVE_PATH)));
            assertEquals(image.path, c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA)));
            assertEquals("image/png", c.getString(c.getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(image.uri)) {
            Bitmap png = BitmapFactory.decodeStream(in);
            // Only the red block survives the crop, so the image is 10 x 8 and red at (0, 0).
            assertEquals(10, png.getWidth());
            assertEquals(8, png.getHeight());
            assertEquals(Color.RED, png.getPixel(0, 0));
        }
    }
}
