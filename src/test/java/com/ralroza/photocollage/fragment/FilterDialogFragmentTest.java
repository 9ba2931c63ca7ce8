/*
 * Opens the filter dialog in a Robolectric activity and checks three things: the photo is shown
 * scaled down, a tap in the filter strip replaces the preview with the filtered bitmap, and Done
 * either writes that bitmap into the app's files directory or, with no filter chosen, only closes.
 * open() shows the dialog and routes the save callback into saved. After each click the tests idle
 * the main looper, or poll with waitFor when the result comes back later.
 */
package com.ralroza.photocollage.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.filter.EffectsLib;
import com.ralroza.photocollage.filter.EffectsView;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogFragmentTest {
    private AppCompatActivity activity;
    /**
     * One-element array so the callback lambda can store the saved path. It stays null until Done
     * writes a file, and JUnit builds a new test object for each test, so it starts empty every
     * time.
     */
    private final String[] saved = new String[1];

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs the activity lifecycle, so views later inflated in
        // this activity resolve the app theme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private View open(ImageItem item) {
        FilterDialogFragment fragment = FilterDialogFragment.newInstance(item);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.setCallback(path -> saved[0] = path);
        fragment.show(activity.getSupportFragmentManager(), "FilterDialogFragment");
        // show() only commits a fragment transaction. Idling the main looper runs it, so
        // requireView() below has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, idling the main looper
     * each round so results posted back to it are delivered. It then fails the test if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Copies every pixel row by row, with a stride equal to the width, into one array so two
     * bitmaps can be compared with assertArrayEquals.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * True while a fragment is still registered under the dialog's tag; dismissing the dialog
     * removes it.
     */
    private boolean open() {
        return activity.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment") != null;
    }

    @Test
    public void chosenFilterIsShownAndDoneSavesIt() throws Exception {
        // A 1024x512 gradient: red is x/4 (0..255), green is y/2 (0..255) and blue is fixed at 90.
        // Almost every pixel differs, so an inverted result is distinguishable from the original.
        Bitmap photo = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1024; x++) {
            for (int y = 0; y < 512; y++) photo.setPixel(x, y, Color.rgb(x / 4, y / 2, 90));
        }
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View root = open(new ImageItem(null, file.getPath()));

        EffectsView view = root.findViewById(R.id.filterview);
        Bitmap shown = view.getBitmap();
        // The preview is half the file's size on each side, 512x256, so the dialog scales the
        // photo down and keeps its 2:1 ratio.
        assertEquals(512, shown.getWidth());
        assertEquals(256, shown.getHeight());
        // The scroll view holds a single container whose children are the filter buttons, one for
        // each entry of App.filtersList, in the same order.
        ViewGroup list = (ViewGroup) ((ViewGroup) root.findViewById(R.id.scrlView)).getChildAt(0);
        assertEquals(App.filtersList.length, list.getChildCount());

        int invert = Arrays.asList(App.filtersList).indexOf(App.FILTERS.INVERT);
        list.getChildAt(invert).performClick();
        // The filtered bitmap arrives later, so the test waits until the view holds a different
        // bitmap instance from the one first shown.
        waitFor(() -> view.getBitmap() != shown);
        // The expected pixels come from inverting the preview, not the full-size file, so the
        // check ties the shown result to EffectsLib.invert of what was displayed.
        int[] expected = pixels(EffectsLib.invert(shown));
        assertArrayEquals(expected, pixels(view.getBitmap()));

        root.findViewById(R.id.ivDoneFilter).performClick();
        waitFor(() -> saved[0] != null);
        // The file sits directly in getFilesDir() and decodes to the preview's pixels, so the
        // saved image is the shown bitmap at preview size.
        assertEquals(activity.getFilesDir(), new File(saved[0]).getParentFile());
        assertArrayEquals(expected, pixels(BitmapFactory.decodeFile(saved[0])));
        assertFalse(open());
    }

    @Test
    public void doneWithNoFilterOnlyCloses() throws Exception {
        // Here the image is given by a content Uri with a null path, not by a file path.
        TestMediaStore.install();
        Uri uri = TestMediaStore.insertPhoto(activity, "album", "a.png", Color.BLUE);
        View root = open(new ImageItem(uri, null));
        assertEquals(512, ((EffectsView) root.findViewById(R.id.filterview)).getBitmap().getWidth());

        root.findViewById(R.id.ivDoneFilter).performClick();
        // With no filter chosen there is no later work to wait for, so one idle is enough for the
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(open());
        assertNull(saved[0]);
        String[] files = activity.getFilesDir().list();
        // list() gives null when the directory does not exist. Either way, no file may have been
        // written.
        assertTrue(files == null || files.length == 0);
    }
}
