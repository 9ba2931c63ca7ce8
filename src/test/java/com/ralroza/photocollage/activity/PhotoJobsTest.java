/*
 * Robolectric tests for picking photos, the share screen, the gallery and the slideshow, starting
 * each from MainActivity's buttons or a screen's start helper. Before every test the media store
 * helper is installed and both storage permissions are granted, so home buttons start their
 * screens without a prompt. photo() inserts rows with set times, and those times decide the order
 * the screens list them in. frames() advances the main looper so layouts, posted work and
 * RecyclerView binding happen, and cell() calls it before looking up a view holder. Where a
 * screen's work finishes outside the looper, the helpers poll with real sleeps between frames.
 */
package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.widget.GalleryImageAdapter;
import com.ralroza.photocollage.widget.SubListAdapter;
import com.ralroza.photocollage.widget.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/** Picking, sharing, the gallery and the slideshow, each tried from its start as a new user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so TestMediaStore.install has run before any photo is inserted, and
     * a granted permission lets fromHome read the screen's intent as the first one started.
     */
    @Before
    public void store() {
        TestMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo of album taken (and modified) at the given second. */
    private Uri photo(String album, String name, long second) throws Exception {
        // The red channel is the second modulo 256, e.g. second 5000 gives 5000 - 19·256 = 136,
        // which shareScreen checks on the shown bitmap.
        Uri uri = TestMediaStore.insertPhoto(app, album, name, Color.rgb((int) second % 256, 90, 160));
        ContentValues values = new ContentValues();
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so second 1000 stores
        // 1,000,000 and 1000, and sorting by either column gives the same order.
        values.put(MediaStore.Images.Media.DATE_TAKEN, second * 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, second);
        app.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    /** Runs what is due and the next frames, so views lay out. */
    private static void frames() {
        // idleFor advances the paused looper's clock by 100 ms and runs the delayed tasks and
        // frame callbacks due within it, not just what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Frames run first because a view holder only exists for a position that has been laid out and
     * bound.
     */
    private static View cell(Activity a, int list, int position) {
        frames();
        RecyclerView rv = a.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String counter(Activity picker) {
        return text(picker, R.id.tv_number_of_photos);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void opens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Each call pops one intent, so consecutive calls return the started screens in order.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent the home screen's button opens with the permission granted. */
    private static Intent fromHome(int button, Class<? extends Activity> screen) {
        // A new home screen on each call; because store() granted storage, the click starts the
        // target directly and no prompt intent comes first.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, button);
        Intent intent = next(main);
        opens(screen, intent);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        frames();
        return a;
    }

    private static Activity picker(int button) {
        return open(PhotoSelectActivity.class, fromHome(button, PhotoSelectActivity.class));
    }

    /**
     * The last path segment is the row id, which lets the tests compare Uris with ImageItems.
     */
    private static String id(Uri uri) {
        return uri.getLastPathSegment();
    }

    /** The ids of ImageItems' or Uris' rows. */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) ids.add(id(item instanceof Uri ? (Uri) item : ((ImageItem) item).uri));
        return ids;
    }

    private static void pick(Activity picker, int position) {
        // The tap goes to the image view inside the cell, which is what picks the photo.
        cell(picker, R.id.rv_detail, position).findViewById(R.id.image_view).performClick();
    }

    @Test
    public void picking() throws Exception {
        // Inserted out of time order, so newest-first listing has to come from the stored times,
        // not from insertion order.
        Uri old = photo("Camera", "old.png", 1000);
        Uri newest = photo("Camera", "newest.png", 3000);
        Uri middle = photo("Camera", "middle.png", 2000);
        photo("Trips", "forest.png", 1500);
        photo("beach", "sand.png", 1200);

        // Collage: albums by name, one opened lists newest first; up to 6 picks.
        Activity picker = picker(R.id.btn_collage);
        // Albums are sorted ignoring case: plain String order would put "Camera" and "Trips"
        // before "beach". Each name carries its photo count.
        String[] albums = {"beach (1)", "Camera (3)", "Trips (1)"};
        for (int i = 0; i < 3; i++) {
            assertEquals(albums[i], ((TextView) cell(picker, R.id.rv_list_album, i).findViewById(R.id.tv_album_name))
                    .getText().toString());
        }
        assertEquals("0 selected, 6 left", counter(picker));
        click(picker, R.id.btn_start);
        assertEquals("Please choose 2 to 6 photos", getTextOfLatestToast());

        cell(picker, R.id.rv_list_album, 1).performClick();
        assertEquals("Camera", text(picker, R.id.tv_title));
        // Positions 0, 1 and 2 of the newest-first Camera album are newest, middle and old.
        for (int i = 0; i < 3; i++) pick(picker, i);
        SubListAdapter picked = (SubListAdapter) ((RecyclerView) picker.findViewById(R.id.rv_images)).getAdapter();
        assertEquals(List.of(id(newest), id(middle), id(old)), ids(picked.getListPath()));
        // The same photo may be picked again: three taps on newest fill the list to six, and the
        // fourth is refused with the toast.
        for (int i = 0; i < 4; i++) pick(picker, 0);
        assertEquals("A collage takes at most 6 photos", getTextOfLatestToast());
        assertEquals("6 selected, 0 left", counter(picker));

        // Removing one shifts the later ones: their close buttons remove what they show.
        cell(picker, R.id.rv_images, 4).findViewById(R.id.ivClose).performClick();
        cell(picker, R.id.rv_images, 4).findViewById(R.id.ivClose).performClick();
        assertEquals("4 selected, 2 left", counter(picker));
        assertEquals(List.of(id(newest), id(middle), id(old), id(newest)), ids(picked.getListPath()));

        // Back and btn_back return to the albums, then leave.
        picker.onBackPressed();
        assertTrue(visible(picker, R.id.rv_list_album));
        assertEquals("Albums", text(picker, R.id.tv_title));
        cell(picker, R.id.rv_list_album, 0).performClick();
        // btn_back inside an album closes it; only a press from the album list would finish the
        // screen.
        click(picker, R.id.btn_back);
        assertFalse(visible(picker, R.id.rv_detail));
        assertFalse(picker.isFinishing());

        click(picker, R.id.btn_start);
        Intent collage = next(picker);
        opens(CollageActivity.class, collage);
        // The collage receives the picks in the order the bottom list shows them, and the picker
        // finishes.
        assertEquals(ids(picked.getListPath()), ids(collage.getParcelableArrayListExtra("key_list_image")));
        assertTrue(picker.isFinishing());

        // Free: up to 9, one is enough.
        picker = picker(R.id.btn_frame);
        click(picker, R.id.btn_start);
        assertEquals("Please choose at least one photo", getTextOfLatestToast());
        // Position 2 is "Trips", with one photo, so the ten taps all repeat it: nine are taken and
        // the tenth is refused.
        cell(picker, R.id.rv_list_album, 2).performClick();
        for (int i = 0; i < 10; i++) pick(picker, 0);
        assertEquals("You can choose at most 9 photos", getTextOfLatestToast());
        assertEquals("9 selected, 0 left", counter(picker));
        click(picker, R.id.btn_start);
        Intent free = next(picker);
        opens(FreeCollageActivity.class, free);
        assertEquals(9, free.getParcelableArrayListExtra("key_list_image").size());
        picker.finish();

        // Editor: no bottom bar, one tap opens the editor with that photo.
        Intent editorMode = fromHome(R.id.btn_editor, PhotoSelectActivity.class);
        picker = open(PhotoSelectActivity.class, editorMode);
        // Editor mode hides the bottom bar because there is no multi-pick; one tap both picks and
        // leaves.
        assertFalse(visible(picker, R.id.cl_bottom));
        cell(picker, R.id.rv_list_album, 1).performClick();
        pick(picker, 1);
        Intent editor = next(picker);
        opens(EditorActivity.class, editor);
        assertEquals(id(middle), id(((ImageItem) editor.getParcelableExtra("extra_image_item")).uri));
        assertTrue(picker.isFinishing());
        // The same intent is reused to check that btn_back and back from the album list each
        // finish the editor picker.
        picker = open(PhotoSelectActivity.class, editorMode);
        click(picker, R.id.btn_back);
        assertTrue(picker.isFinishing());
        picker = open(PhotoSelectActivity.class, editorMode);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** One of the app's saved images, as a save hands it on: its media-store uri and file path. */
    private ImageItem saved(String name, long second) throws Exception {
        // The row goes into Constant.DIR_NAME, and the path is under App.getSaveDir, matching what
        // a save hands to the share and slideshow screens.
        return new ImageItem(photo(Constant.DIR_NAME, name, second), App.getSaveDir(app) + "/" + name);
    }

    /**
     * Parallel to PACKAGES: a null package means the intent is wrapped in a chooser and is
     * unwrapped from EXTRA_INTENT before checking.
     */
    private static final int[] SHARES = {R.id.tv_wallpaper, R.id.tv_other, R.id.tv_facebook, R.id.tv_instagram,
            R.id.tv_messenger, R.id.tv_twitter};
    private static final String[] PACKAGES = {null, null, "com.facebook.katana", "com.instagram.android",
            "com.facebook.orca", "com.twitter.android"};

    /**
     * The first n SHARES buttons share the image: wallpaper through "Set as", other through "Share
     * via", the rest straight to their apps, each with a uri the receiver may read.
     */
    private void shares(Activity a, Uri image, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            click(a, SHARES[i]);
            Intent intent = next(a);
            if (PACKAGES[i] == null) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(PACKAGES[i], intent.getPackage());
            // Only wallpaper, at index 0, sends ACTION_ATTACH_DATA with the uri as data; the rest
            // send ACTION_SEND with it in EXTRA_STREAM.
            Uri uri = i == 0 ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(i == 0 ? Intent.ACTION_ATTACH_DATA : Intent.ACTION_SEND, intent.getAction());
            assertEquals(id(image), id(uri));
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Opening and decoding the shared uri shows that it resolves to the saved image, whose
            // width the test expects to be 16.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertEquals(16, BitmapFactory.decodeStream(in).getWidth());
            }
        }
    }

    @Test
    public void shareScreen() throws Exception {
        ImageItem image = saved("collage.png", 5000);
        // A bare Activity is enough as the caller: it only records the intent that
        // ShareActivity.start builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(caller, image);
        Activity share = open(ShareActivity.class, next(caller));

        ImageView shown = share.findViewById(R.id.iv_image);
        // The image is loaded outside the looper, so this polls up to 250 times, 20 ms apart,
        // until the drawable has the photo's width.
        for (int i = 0; i < 250 && shown.getDrawable().getIntrinsicWidth() != 16; i++) {
            Thread.sleep(20);
            frames();
        }
        // The centre pixel at (8, 8) must carry the red value that photo() derived from second
        // 5000.
        assertEquals(Color.rgb(5000 % 256, 90, 160), ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(8, 8));

        click(share, R.id.iv_home);
        Intent home = next(share);
        opens(MainActivity.class, home);
        int cleared = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both clearing flags are set, while allowing other flags too.
        assertEquals(cleared, home.getFlags() & cleared);
        click(share, R.id.tv_gallery);
        opens(GalleryActivity.class, next(share));
        // Five buttons: every share target except Twitter.
        shares(share, image.uri, 5);
    }

    /** Waits for the gallery's load: it hides both the grid and the empty state until it ends. */
    private static void loaded(Activity gallery) throws InterruptedException {
        frames();
        // Up to 500 polls 10 ms apart; the loop stops as soon as either the empty state or the
        // grid is shown.
        for (int i = 0; i < 500 && !visible(gallery, R.id.tv_empty) && !visible(gallery, R.id.recycler_view); i++) {
            Thread.sleep(10);
            frames();
        }
        frames();
    }

    /** The action mode bar, when shown. */
    private static ActionBarContextView modeBar(Activity a) {
        frames();
        View bar = a.findViewById(R.id.action_mode_bar);
        // Null when the bar is missing or hidden, which the tests use to show that the action mode
        // has ended.
        return bar != null && bar.isShown() ? (ActionBarContextView) bar : null;
    }

    private static String modeTitle(Activity a) {
        return String.valueOf(modeBar(a).getTitle());
    }

    private static void modeAction(Activity a, int id) {
        ((ActionMenuView) modeBar(a).getChildAt(1)).getMenu().performIdentifierAction(id, 0);
        frames();
    }

    @Test
    public void gallery() throws Exception {
        // A photo outside the app's album; the gallery still shows its empty state, so only the
        // app's saved images are listed.
        photo("Camera", "not-ours.png", 9000);
        Activity gallery = open(GalleryActivity.class, fromHome(R.id.btn_library, GalleryActivity.class));
        IntFunction<View> grid = position -> cell(gallery, R.id.recycler_view, position);
        loaded(gallery);
        assertTrue(visible(gallery, R.id.tv_empty));

        // Saved images reach the open grid through the media store's change notices.
        long day = 24 * 3600, today = System.currentTimeMillis() / 1000;
        List<String> saved = new ArrayList<>();
        // add(0, …) puts each later image first, so the list ends as today4 … today0, then
        // earlier, newest first.
        for (int i = 0; i < 5; i++) saved.add(0, id(saved("today" + i + ".png", today - 5 + i).uri));
        saved.add(id(saved("earlier.png", today - 3 * day).uri));
        loaded(gallery);
        RecyclerView rv = gallery.findViewById(R.id.recycler_view);
        GalleryImageAdapter adapter = (GalleryImageAdapter) rv.getAdapter();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(saved, ids(adapter.getItems()));
        // Adapter positions 0 and 6 are date headers: today's five images fill positions 1 to 5,
        // and the earlier image sits at 7. getItems() leaves the headers out.
        assertTrue(adapter.isCategory(0));
        assertTrue(adapter.isCategory(6));
        assertFalse(adapter.getItem(0).path.equals(adapter.getItem(6).path));
        View first = grid.apply(1);
        // Four columns: a cell is a quarter of the width, within 1 pixel. Position 4, the fourth
        // image, starts at three quarters on the first row, and position 5 wraps to the next row.
        assertEquals(rv.getWidth() / 4, first.getWidth(), 1);
        assertEquals(first.getTop(), grid.apply(4).getTop());
        assertEquals(3 * rv.getWidth() / 4, grid.apply(4).getLeft(), 1);
        assertTrue(grid.apply(5).getTop() > first.getTop());

        // A tap opens the slideshow at that image.
        grid.apply(3).performClick();
        Intent slideshow = next(gallery);
        opens(SlideshowActivity.class, slideshow);
        assertEquals(saved, ids(slideshow.getParcelableArrayListExtra("extra_list")));
        assertEquals(2, slideshow.getIntExtra("extra_current", -1));

        // A long press selects; Select all / Deselect all; Share sends the selection.
        grid.apply(1).performLongClick();
        // The long press selects position 1 and starts the mode; further taps add to the
        // selection, and the title shows the count.
        grid.apply(2).performClick();
        assertEquals("2", modeTitle(gallery));
        modeAction(gallery, R.id.action_select_all);
        assertEquals("6", modeTitle(gallery));
        // Select all acts as a toggle once everything is selected, clearing the count to 0.
        modeAction(gallery, R.id.action_select_all);
        assertEquals("0", modeTitle(gallery));
        grid.apply(7).performClick();
        modeAction(gallery, R.id.action_share);
        Intent share = next(gallery).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Only the earlier image, at position 7, was selected. Sharing sends it and ends the mode.
        assertEquals(List.of(saved.get(5)), ids(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        assertNull(modeBar(gallery));

        // Deleting one asks first.
        grid.apply(1).performLongClick();
        modeAction(gallery, R.id.action_delete);
        confirm();
        loaded(gallery);
        // The confirmed delete removed today4, the first image.
        saved.remove(0);
        assertEquals(saved, ids(adapter.getItems()));

        // Deleting several goes through the system's delete request.
        grid.apply(1).performLongClick();
        grid.apply(2).performClick();
        modeAction(gallery, R.id.action_delete);
        assertEquals(2, TestMediaStore.confirmDeleteRequest(gallery));
        loaded(gallery);
        // After the first delete, positions 1 and 2 hold today3 and today2, so today1, today0 and
        // earlier remain.
        assertEquals(saved.subList(2, 5), ids(adapter.getItems()));
        assertNull(modeBar(gallery));

        // A second request names its own images.
        grid.apply(1).performLongClick();
        modeAction(gallery, R.id.action_select_all);
        modeAction(gallery, R.id.action_delete);
        assertEquals(3, TestMediaStore.confirmDeleteRequest(gallery));
        loaded(gallery);
        assertEquals(List.of(), ids(adapter.getItems()));
    }

    /** The page the pager shows now. */
    private static TouchImageView page(ViewPager pager) {
        frames();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) return (TouchImageView) child;
        }
        return null;
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix gives the horizontal zoom of the page.
        return values[Matrix.MSCALE_X];
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    @Test
    public void slideshow() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        // Times 7000, 6999 and 6998 keep s0, s1, s2 in that order; starting at index 1 shows
        // "2/3".
        for (int i = 0; i < 3; i++) images.add(saved("s" + i + ".png", 7000 - i));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SlideshowActivity.start(caller, new ArrayList<>(images), 1);
        Activity slideshow = open(SlideshowActivity.class, next(caller));
        ViewPager pager = slideshow.findViewById(R.id.view_pager);
        assertEquals("2/3", text(slideshow, R.id.tv_title));

        // Swipes move between images.
        int w = pager.getWidth(), h = pager.getHeight();
        // A drag from 90% to 10% of the width moves to the next image; the reverse drag returns.
        new Touches(pager).drag(w * 0.9f, h / 2f, w * 0.1f, h / 2f);
        frames();
        assertEquals("3/3", text(slideshow, R.id.tv_title));
        new Touches(pager).drag(w * 0.1f, h / 2f, w * 0.9f, h / 2f);
        frames();
        assertEquals("2/3", text(slideshow, R.id.tv_title));

        // Double-tap and pinch zoom the page.
        TouchImageView image = page(pager);
        float fitted = scale(image);
        new Touches(image).doubleTap(w / 2f, h / 2f);
        // A double tap doubles the fitted scale, and a second one restores it.
        assertEquals(2 * fitted, scale(image), 0.01f);
        new Touches(image).doubleTap(w / 2f, h / 2f);
        assertEquals(fitted, scale(image), 0.01f);
        // The two fingers move outward, from 20%/80% of the width to its edges, which spreads them
        // and zooms past 1.3 times the fitted scale.
        new Touches(image).pinch(new float[]{w * 0.2f, h * 0.3f}, new float[]{w * 0.8f, h * 0.7f},
                new float[]{0, h * 0.1f}, new float[]{w, h * 0.9f});
        assertTrue(scale(image) > 1.3f * fitted);

        shares(slideshow, images.get(1).uri, 6);

        // Delete the current one after confirming; the last one closes the screen.
        Runnable delete = () -> {
            click(slideshow, R.id.iv_delete);
            confirm();
        };
        delete.run();
        assertEquals(2, count());
        // After s1 is deleted, the next image takes its place, so the current one becomes s2 as
        // "2/2", and the shares now carry s2's uri.
        assertEquals("2/2", text(slideshow, R.id.tv_title));
        shares(slideshow, images.get(2).uri, 2);
        delete.run();
        assertEquals("1/1", text(slideshow, R.id.tv_title));
        assertFalse(slideshow.isFinishing());
        // Deleting the last image empties the store and finishes the screen.
        delete.run();
        assertEquals(0, count());
        assertTrue(slideshow.isFinishing());
    }
}
