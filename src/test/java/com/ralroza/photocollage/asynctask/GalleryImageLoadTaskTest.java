package com.ralroza.photocollage.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.MediaColumns;

import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryImageLoadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsOnlyTheAppsImagesNewestFirstUnderDayHeaders() throws Exception {
        TestMediaStore.install();
        long day = 24 * 3600;
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -10);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long base = noon.getTimeInMillis() / 1000;
        Uri older = photo(Constant.DIR_NAME, "older.png", base);
        Uri sameDay = photo(Constant.DIR_NAME, "same.png", base + 60);
        Uri newest = photo(Constant.DIR_NAME, "newest.png", base + 3 * day);
        photo("Camera", "other.png", base + 5 * day);
        List<ImageItem>[] result = new List[1];

        GalleryImageLoadTask task = new GalleryImageLoadTask(context, items -> result[0] = items);
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        List<ImageItem> items = result[0];
        assertEquals(5, items.size());
        assertNull(items.get(0).uri);
        assertSameRow(newest, "newest.png", items.get(1));
        assertNull(items.get(2).uri);
        assertNotEquals(items.get(0).path, items.get(2).path);
        assertSameRow(sameDay, "same.png", items.get(3));
        assertSameRow(older, "older.png", items.get(4));
        assertEquals((base + 3 * day) * 1000, items.get(1).date);
    }

    private Uri photo(String album, String name, long dateModified) throws Exception {
        Uri uri = TestMediaStore.insertPhoto(context, album, name, Color.GRAY);
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DATE_MODIFIED, dateModified);
        context.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    private static void assertSameRow(Uri expected, String name, ImageItem item) {
        assertEquals(expected.getLastPathSegment(), item.uri.getLastPathSegment());
        assertTrue(item.path, item.path.endsWith("/" + Constant.DIR_NAME + "/" + name));
    }
}
