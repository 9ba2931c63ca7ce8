package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.widget.GalleryImageAdapter;
import com.ralroza.photocollage.widget.SubListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Picking, sharing, the gallery and the slideshow, each tried from its start as a new user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void store() {
        TestMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo of album taken (and modified) at the given second. */
    private Uri photo(String album, String name, long second) throws Exception {
        Uri uri = TestMediaStore.insertPhoto(app, album, name, Color.rgb((int) second % 256, 90, 160));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, second * 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, second);
        app.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    /** Runs what is due and the next frames, so views lay out. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View cell(Activity activity, int list, int position) {
        frames();
        RecyclerView rv = activity.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent the home screen's button opens with the permission granted. */
    private static Intent fromHome(int button, Class<? extends Activity> screen) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, button);
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        frames();
        return activity;
    }

    private static Activity picker(int button) {
        return open(PhotoSelectActivity.class, fromHome(button, PhotoSelectActivity.class));
    }

    private static String id(Uri uri) {
        return uri.getLastPathSegment();
    }

    private static List<String> ids(List<ImageItem> items) {
        List<String> ids = new ArrayList<>();
        for (ImageItem item : items) ids.add(id(item.uri));
        return ids;
    }

    private static void pick(Activity picker, int position) {
        cell(picker, R.id.rv_detail, position).findViewById(R.id.image_view).performClick();
    }

    @Test
    public void picking() throws Exception {
        Uri old = photo("Camera", "old.png", 1000);
        Uri newest = photo("Camera", "newest.png", 3000);
        Uri middle = photo("Camera", "middle.png", 2000);
        photo("Trips", "forest.png", 1500);
        photo("beach", "sand.png", 1200);

        // Collage: albums by name, one opened lists newest first; up to 6 picks.
        Activity picker = picker(R.id.btn_collage);
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            albums.add(((TextView) cell(picker, R.id.rv_list_album, i).findViewById(R.id.tv_album_name)).getText().toString());
        }
        assertEquals(List.of("beach (1)", "Camera (3)", "Trips (1)"), albums);
        assertEquals("0 selected, 6 left", text(picker, R.id.tv_number_of_photos));
        click(picker, R.id.btn_start);
        assertEquals("Please choose 2 to 6 photos", ShadowToast.getTextOfLatestToast());

        cell(picker, R.id.rv_list_album, 1).performClick();
        assertEquals("Camera", text(picker, R.id.tv_title));
        for (int i = 0; i < 3; i++) pick(picker, i);
        SubListAdapter picked = (SubListAdapter) ((RecyclerView) picker.findViewById(R.id.rv_images)).getAdapter();
        assertEquals(List.of(id(newest), id(middle), id(old)), ids(picked.getListPath()));
        for (int i = 0; i < 4; i++) pick(picker, 0);
        assertEquals("A collage takes at most 6 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("6 selected, 0 left", text(picker, R.id.tv_number_of_photos));

        // Removing one shifts the later ones: their close buttons remove what they show.
        cell(picker, R.id.rv_images, 4).findViewById(R.id.ivClose).performClick();
        cell(picker, R.id.rv_images, 4).findViewById(R.id.ivClose).performClick();
        assertEquals("4 selected, 2 left", text(picker, R.id.tv_number_of_photos));
        assertEquals(List.of(id(newest), id(middle), id(old), id(newest)), ids(picked.getListPath()));

        // Back and btn_back return to the albums, then leave.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_list_album).getVisibility());
        assertEquals("Albums", text(picker, R.id.tv_title));
        cell(picker, R.id.rv_list_album, 0).performClick();
        click(picker, R.id.btn_back);
        assertEquals(View.GONE, picker.findViewById(R.id.rv_detail).getVisibility());
        assertFalse(picker.isFinishing());

        click(picker, R.id.btn_start);
        Intent collage = next(picker);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(ids(picked.getListPath()), ids(collage.getParcelableArrayListExtra("key_list_image")));
        assertTrue(picker.isFinishing());

        // Free: up to 9, one is enough.
        picker = picker(R.id.btn_frame);
        click(picker, R.id.btn_start);
        assertEquals("Please choose at least one photo", ShadowToast.getTextOfLatestToast());
        cell(picker, R.id.rv_list_album, 2).performClick();
        for (int i = 0; i < 10; i++) pick(picker, 0);
        assertEquals("You can choose at most 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("9 selected, 0 left", text(picker, R.id.tv_number_of_photos));
        click(picker, R.id.btn_start);
        Intent free = next(picker);
        assertEquals(FreeCollageActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(9, free.getParcelableArrayListExtra("key_list_image").size());
        picker.finish();

        // Editor: no bottom bar, one tap opens the editor with that photo.
        Intent editorMode = fromHome(R.id.btn_editor, PhotoSelectActivity.class);
        picker = open(PhotoSelectActivity.class, editorMode);
        assertEquals(View.GONE, picker.findViewById(R.id.cl_bottom).getVisibility());
        cell(picker, R.id.rv_list_album, 1).performClick();
        pick(picker, 1);
        Intent editor = next(picker);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id(middle), id(((ImageItem) editor.getParcelableExtra("extra_image_item")).uri));
        assertTrue(picker.isFinishing());
        picker = open(PhotoSelectActivity.class, editorMode);
        click(picker, R.id.btn_back);
        assertTrue(picker.isFinishing());
        picker = open(PhotoSelectActivity.class, editorMode);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** One of the app's saved images, as a save hands it on: its media-store uri and file path. */
    private ImageItem saved(String name, long second) throws Exception {
        Uri uri = photo(Constant.DIR_NAME, name, second);
        try (android.database.Cursor c = app.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return new ImageItem(uri, c.getString(0));
        }
    }

    /**
     * Each button shares the image: wallpaper through "Set as", other through "Share via", the rest
     * straight to their apps' packages (null: none), with a uri the receiver may read.
     */
    private void shares(Activity activity, Uri image, int[] buttons, String[] packages) throws Exception {
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent intent = next(activity);
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            } else {
                assertEquals(packages[i], intent.getPackage());
            }
            Uri uri = buttons[i] == R.id.tv_wallpaper ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(buttons[i] == R.id.tv_wallpaper ? Intent.ACTION_ATTACH_DATA : Intent.ACTION_SEND, intent.getAction());
            assertEquals(id(image), id(uri));
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertEquals(16, BitmapFactory.decodeStream(in).getWidth());
            }
        }
    }

    private static final String[] SOCIAL = {null, null, "com.facebook.katana", "com.instagram.android",
            "com.facebook.orca", "com.twitter.android"};

    @Test
    public void shareScreen() throws Exception {
        ImageItem image = saved("collage.png", 5000);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(caller, image);
        Activity share = open(ShareActivity.class, next(caller));

        android.widget.ImageView shown = share.findViewById(R.id.iv_image);
        for (int i = 0; i < 100 && shown.getDrawable().getIntrinsicWidth() != 16; i++) {
            Thread.sleep(20);
            frames();
        }
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.rgb(5000 % 256, 90, 160), bitmap.getPixel(8, 8));

        click(share, R.id.iv_home);
        Intent home = next(share);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, home.getFlags() & cleared);
        click(share, R.id.tv_gallery);
        assertEquals(GalleryActivity.class.getName(), next(share).getComponent().getClassName());
        shares(share, image.uri, new int[]{R.id.tv_wallpaper, R.id.tv_other, R.id.tv_facebook,
                R.id.tv_instagram, R.id.tv_messenger}, SOCIAL);
    }

    /** Waits for the gallery's load: it hides both the grid and the empty state until it ends. */
    private static void loaded(Activity gallery) throws InterruptedException {
        frames();
        for (int i = 0; i < 200 && gallery.findViewById(R.id.tv_empty).getVisibility() != View.VISIBLE
                && gallery.findViewById(R.id.recycler_view).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            frames();
        }
        frames();
    }

    /** The action mode bar shown in the activity's window, or null. */
    private static androidx.appcompat.widget.ActionBarContextView modeBar(View view) {
        if (view instanceof androidx.appcompat.widget.ActionBarContextView && view.isShown()) {
            return (androidx.appcompat.widget.ActionBarContextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.appcompat.widget.ActionBarContextView found = modeBar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static androidx.appcompat.widget.ActionBarContextView modeBar(Activity activity) {
        frames();
        return modeBar(activity.getWindow().getDecorView());
    }

    private static String modeTitle(Activity activity) {
        return String.valueOf(modeBar(activity).getTitle());
    }

    private static void modeAction(Activity activity, int id) {
        android.view.Menu menu = ((androidx.appcompat.widget.ActionMenuView)
                modeBar(activity).getChildAt(1)).getMenu();
        menu.performIdentifierAction(id, 0);
        frames();
    }

    @Test
    public void gallery() throws Exception {
        photo("Camera", "not-ours.png", 9000);
        Activity gallery = open(GalleryActivity.class, fromHome(R.id.btn_library, GalleryActivity.class));
        loaded(gallery);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_empty).getVisibility());

        // Saved images reach the open grid through the media store's change notices.
        long day = 24 * 3600, today = System.currentTimeMillis() / 1000;
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 5; i++) saved.add(0, id(saved("today" + i + ".png", today - 5 + i).uri));
        saved.add(id(saved("earlier.png", today - 3 * day).uri));
        loaded(gallery);
        RecyclerView rv = gallery.findViewById(R.id.recycler_view);
        GalleryImageAdapter adapter = (GalleryImageAdapter) rv.getAdapter();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(saved, ids(adapter.getItems()));
        assertTrue(adapter.isCategory(0));
        assertTrue(adapter.isCategory(6));
        assertFalse(adapter.getItem(0).path.equals(adapter.getItem(6).path));
        View first = cell(gallery, R.id.recycler_view, 1);
        assertEquals(rv.getWidth() / 4, first.getWidth(), 1);
        assertEquals(first.getTop(), cell(gallery, R.id.recycler_view, 4).getTop());
        assertEquals(3 * rv.getWidth() / 4, cell(gallery, R.id.recycler_view, 4).getLeft(), 1);
        assertTrue(cell(gallery, R.id.recycler_view, 5).getTop() > first.getTop());

        // A tap opens the slideshow at that image.
        cell(gallery, R.id.recycler_view, 3).performClick();
        Intent slideshow = next(gallery);
        assertEquals(SlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(saved, ids(slideshow.getParcelableArrayListExtra("extra_list")));
        assertEquals(2, slideshow.getIntExtra("extra_current", -1));

        // A long press selects; Select all / Deselect all; Share sends the selection.
        cell(gallery, R.id.recycler_view, 1).performLongClick();
        cell(gallery, R.id.recycler_view, 2).performClick();
        assertEquals("2", modeTitle(gallery));
        modeAction(gallery, R.id.action_select_all);
        assertEquals("6", modeTitle(gallery));
        modeAction(gallery, R.id.action_select_all);
        assertEquals("0", modeTitle(gallery));
        cell(gallery, R.id.recycler_view, 7).performClick();
        modeAction(gallery, R.id.action_share);
        Intent share = next(gallery).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(List.of(saved.get(5)), ids2(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        assertEquals(null, modeBar(gallery));

        // Deleting one asks first.
        cell(gallery, R.id.recycler_view, 1).performLongClick();
        modeAction(gallery, R.id.action_delete);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(gallery);
        saved.remove(0);
        assertEquals(saved, ids(adapter.getItems()));

        // Deleting several goes through the system's delete request.
        cell(gallery, R.id.recycler_view, 1).performLongClick();
        cell(gallery, R.id.recycler_view, 2).performClick();
        modeAction(gallery, R.id.action_delete);
        assertEquals(2, TestMediaStore.confirmDeleteRequest(gallery));
        loaded(gallery);
        assertEquals(saved.subList(2, 5), ids(adapter.getItems()));
        assertEquals(null, modeBar(gallery));
    }

    private static List<String> ids2(List<Uri> uris) {
        List<String> ids = new ArrayList<>();
        for (Uri uri : uris) ids.add(id(uri));
        return ids;
    }

    /** The page the pager shows now. */
    private static com.ralroza.photocollage.widget.TouchImageView page(androidx.viewpager.widget.ViewPager pager) {
        frames();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return (com.ralroza.photocollage.widget.TouchImageView) child;
        }
        return null;
    }

    private static float scale(android.widget.ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }

    private int count() {
        try (android.database.Cursor c = app.getContentResolver().query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void confirmDelete(Activity activity) {
        click(activity, R.id.iv_delete);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    @Test
    public void slideshow() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) images.add(saved("s" + i + ".png", 7000 - i));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SlideshowActivity.start(caller, new ArrayList<>(images), 1);
        Activity slideshow = open(SlideshowActivity.class, next(caller));
        androidx.viewpager.widget.ViewPager pager = slideshow.findViewById(R.id.view_pager);
        assertEquals("2/3", text(slideshow, R.id.tv_title));

        // Swipes move between images.
        int w = pager.getWidth(), h = pager.getHeight();
        new com.ralroza.photocollage.Touches(pager).drag(w * 0.9f, h / 2f, w * 0.1f, h / 2f);
        frames();
        assertEquals("3/3", text(slideshow, R.id.tv_title));
        new com.ralroza.photocollage.Touches(pager).drag(w * 0.1f, h / 2f, w * 0.9f, h / 2f);
        frames();
        assertEquals("2/3", text(slideshow, R.id.tv_title));

        // Double-tap and pinch zoom the page.
        com.ralroza.photocollage.widget.TouchImageView image = page(pager);
        float fitted = scale(image);
        new com.ralroza.photocollage.Touches(image).doubleTap(w / 2f, h / 2f);
        assertEquals(2 * fitted, scale(image), 0.01f);
        new com.ralroza.photocollage.Touches(image).doubleTap(w / 2f, h / 2f);
        assertEquals(fitted, scale(image), 0.01f);
        new com.ralroza.photocollage.Touches(image).pinch(new float[]{w * 0.2f, h * 0.3f}, new float[]{w * 0.8f, h * 0.7f},
                new float[]{0, h * 0.1f}, new float[]{w, h * 0.9f});
        assertTrue(scale(image) > 1.3f * fitted);

        shares(slideshow, images.get(1).uri, new int[]{R.id.tv_wallpaper, R.id.tv_other, R.id.tv_facebook,
                R.id.tv_instagram, R.id.tv_messenger, R.id.tv_twitter}, SOCIAL);

        // Delete the current one after confirming; the last one closes the screen.
        confirmDelete(slideshow);
        assertEquals(2, count());
        assertEquals("2/2", text(slideshow, R.id.tv_title));
        shares(slideshow, images.get(2).uri, new int[]{R.id.tv_other}, SOCIAL);
        confirmDelete(slideshow);
        assertEquals("1/1", text(slideshow, R.id.tv_title));
        assertFalse(slideshow.isFinishing());
        confirmDelete(slideshow);
        assertEquals(0, count());
        assertTrue(slideshow.isFinishing());
    }
}
