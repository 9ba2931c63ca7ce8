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
import com.ralroza.photocollage.TestMediaStore;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WtfFileProviderTest {
    private Activity activity;
    private ImageItem stored;
    private ImageItem file;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache that would outlive this test's data dir
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        TestMediaStore.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        stored = new ImageItem(TestMediaStore.insertPhoto(activity, "PhotoCollageFun", "a.png", Color.RED), null);
        File png = new File(activity.getFilesDir(), "temp_1.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file = new ImageItem(null, png.getPath());
    }

    @Test
    public void shareSocialSendsAReadableUriToThatPackage() throws Exception {
        WtfFileProvider.shareSocial(activity, "com.facebook.katana", stored);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertReadable(intent, intent.getParcelableExtra(Intent.EXTRA_STREAM), Color.RED);
    }

    @Test
    public void aFileIsSharedThroughTheFileProviderInAChooser() throws Exception {
        WtfFileProvider.shareImage(activity, file);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.FILES_AUTHORITY, uri.getAuthority());
        assertReadable(send, uri, Color.BLUE);

        WtfFileProvider.attachImage(activity, stored);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertReadable(attach, attach.getData(), Color.RED);
    }

    @Test
    public void shareImageListSendsEveryUri() throws Exception {
        WtfFileProvider.shareImageList(activity, Arrays.asList(stored, file));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertReadable(send, uris.get(0), Color.RED);
        assertReadable(send, uris.get(1), Color.BLUE);
    }

    private void assertReadable(Intent intent, Uri uri, int color) throws Exception {
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(color, BitmapFactory.decodeStream(in).getPixel(1, 1));
        }
    }
}
