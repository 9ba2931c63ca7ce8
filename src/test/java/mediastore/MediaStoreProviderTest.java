package mediastore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import org.robolectric.RuntimeEnvironment;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ralroza.photocollage.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        TestMediaStore.install();
    }

    @Test
    public void insertFillsColumnsAndBothVolumesShareTheTable() throws Exception {
        Uri uri = TestMediaStore.insertPhoto(context, "Trips", "a.png", Color.RED);
        long id = Long.parseLong(uri.getLastPathSegment());
        Uri external = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        try (Cursor c = resolver.query(external, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            File expected = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Trips/a.png");
            assertEquals(expected.getAbsolutePath(), c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA)));
            assertEquals("Trips", c.getString(c.getColumnIndexOrThrow(MediaColumns.BUCKET_DISPLAY_NAME)));
            assertEquals(expected.getParentFile().getAbsolutePath().toLowerCase().hashCode(),
                    c.getLong(c.getColumnIndexOrThrow(MediaColumns.BUCKET_ID)));
            assertTrue(c.getLong(c.getColumnIndexOrThrow(MediaColumns.DATE_TAKEN)) > 0);
            assertTrue(c.getLong(c.getColumnIndexOrThrow(MediaColumns.DATE_MODIFIED)) > 0);
            assertTrue(expected.length() > 0);
        }
        // openFile reads back the PNG the helper wrote through the other volume's uri
        try (InputStream in = resolver.openInputStream(external)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertEquals(Color.RED, bitmap.getPixel(3, 3));
        }
    }

    @Test
    public void queryHonoursSelectionSortAndHidesPendingRows() throws Exception {
        Uri a = TestMediaStore.insertPhoto(context, "One", "a.png", Color.RED);
        Uri b = TestMediaStore.insertPhoto(context, "One", "b.png", Color.GREEN);
        TestMediaStore.insertPhoto(context, "Two", "c.png", Color.BLUE);
        setDateModified(a, 100);
        setDateModified(b, 200);
        ContentValues pending = new ContentValues();
        pending.put(MediaColumns.DISPLAY_NAME, "p.png");
        pending.put(MediaColumns.RELATIVE_PATH, "Pictures/One/");
        pending.put(MediaColumns.IS_PENDING, 1);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pending);

        assertArrayEquals(new String[]{"b.png", "a.png"}, names(MediaColumns.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{"One"}, MediaColumns.DATE_MODIFIED + " DESC"));
        assertArrayEquals(new String[]{"a.png", "b.png"}, names(MediaColumns.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{"One"}, MediaColumns.DATE_MODIFIED + " ASC"));

        assertEquals(1, resolver.delete(a, null, null));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory("Pictures"), "One/a.png").exists());
        assertArrayEquals(new String[]{"b.png", "c.png"}, names(null, null, MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void confirmedDeleteRequestDeletesTheListedRows() throws Exception {
        Uri a = TestMediaStore.insertPhoto(context, "One", "a.png", Color.RED);
        Uri b = TestMediaStore.insertPhoto(context, "One", "b.png", Color.GREEN);
        TestMediaStore.insertPhoto(context, "One", "c.png", Color.BLUE);
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        int[] resultCode = {0};
        ActivityResultLauncher<IntentSenderRequest> launcher = activity.getActivityResultRegistry().register("delete",
                new ActivityResultContracts.StartIntentSenderForResult(), result -> resultCode[0] = result.getResultCode());
        PendingIntent request = MediaStore.createDeleteRequest(resolver, Arrays.asList(a, b));
        launcher.launch(new IntentSenderRequest.Builder(request.getIntentSender()).build());
        assertArrayEquals(new String[]{"a.png", "b.png", "c.png"}, names(null, null, MediaColumns.DISPLAY_NAME));

        assertEquals(2, TestMediaStore.confirmDeleteRequest(activity));
        assertEquals(Activity.RESULT_OK, resultCode[0]);
        assertArrayEquals(new String[]{"c.png"}, names(null, null, MediaColumns.DISPLAY_NAME));
    }

    private void setDateModified(Uri uri, long seconds) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DATE_MODIFIED, seconds);
        assertEquals(1, resolver.update(uri, values, null, null));
    }

    private String[] names(String selection, String[] args, String sortOrder) {
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaColumns.DISPLAY_NAME}, selection, args, sortOrder)) {
            String[] names = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) names[i] = c.getString(0);
            return names;
        }
    }
}
