/*
 * Runs each PhotoEditor filter id from 0 to 23 on a 40x20 gradient photo. Each result is checked
 * by a property of the effect named beside it, read from the bitmap shown in the editor view's
 * source image. setUp attaches a 200x200 PhotoEditorView to an activity and builds the editor.
 * filtered() applies one id and returns the shown bitmap; the test also confirms that each filter
 * starts from the original photo.
 */
package com.ralroza.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private AppCompatActivity activity;
    private PhotoEditorView view;
    private PhotoEditor editor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new PhotoEditorView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        editor = new PhotoEditor.Builder(activity, view).setPinchTextScalable(true).build();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static int[] rgb(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private Bitmap filtered(int id) {
        editor.setFilterEffect(id);
        // Returns the bitmap in the source view's drawable after the effect has been applied.
        return ((BitmapDrawable) view.getSource().getDrawable()).getBitmap();
    }

    @Test
    public void eachFilterChangesThePhotoAsItsNameSays() {
        // 40 x 20: red grows with x, green with y, a blue step at x = 20
        Bitmap o = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++) o.setPixel(x, y, Color.rgb(50 + 4 * x, 60 + 5 * y, x < 20 ? 100 : 160));
        view.getSource().setImageBitmap(o);
        // Reference samples from the original: dark (0,0) = (50,60,100), bright (39,19) =
        // (206,155,160), mid (20,10) = (130,110,160), the first column after the blue step, and
        // corner (39,0) = (206,60,160).
        int[] dark = rgb(o, 0, 0), bright = rgb(o, 39, 19), mid = rgb(o, 20, 10), corner = rgb(o, 39, 0);

        // Id 0 leaves the photo unchanged.
        assertTrue(filtered(0).sameAs(o));
        Bitmap f = filtered(1); // auto fix: red stretched to the full range
        assertTrue(rgb(f, 0, 0)[0] < 5 && rgb(f, 39, 0)[0] > 250);
        Bitmap gray = filtered(13);
        Bitmap bw = filtered(2);
        for (int[] p : new int[][]{rgb(gray, 0, 0), rgb(gray, 39, 19), rgb(bw, 0, 0), rgb(bw, 39, 19)}) {
            // Grey (13) and black-and-white (2) both give equal channels. The next check requires
            // black-and-white to spread dark and bright further apart than grey.
            assertTrue(p[0] == p[1] && p[1] == p[2]);
        }
        assertTrue(rgb(bw, 39, 19)[0] - rgb(bw, 0, 0)[0] > rgb(gray, 39, 19)[0] - rgb(gray, 0, 0)[0]);
        f = filtered(3); // brightness
        assertTrue(rgb(f, 0, 0)[0] > dark[0] && rgb(f, 20, 10)[1] > mid[1]);
        f = filtered(4); // contrast
        assertTrue(rgb(f, 0, 0)[0] < dark[0] && rgb(f, 39, 19)[0] > bright[0]);
        f = filtered(5); // cross process: red gains contrast, blue shadows lift
        assertTrue(rgb(f, 0, 0)[0] < dark[0] && rgb(f, 39, 19)[0] > bright[0] && rgb(f, 0, 0)[2] > dark[2]);
        f = filtered(6); // documentary: grey, darker corners
        // At the corner (39,0) the result is grey, and its red is at least 20 below the plain grey
        // filter's red there.
        assertTrue(rgb(f, 39, 0)[0] == rgb(f, 39, 0)[2] && rgb(f, 39, 0)[0] < rgb(gray, 39, 0)[0] - 20);
        f = filtered(7); // dual tone: shadows blue, lights yellow
        assertTrue(rgb(f, 0, 0)[2] > rgb(f, 0, 0)[0] && rgb(f, 39, 19)[0] > rgb(f, 39, 19)[2]);
        f = filtered(8); // fill light lifts shadows most
        assertTrue(rgb(f, 0, 0)[0] - dark[0] > rgb(f, 39, 0)[0] - corner[0] && rgb(f, 39, 0)[0] > corner[0]);
        f = filtered(9); // fish eye: inside the circle, from nearer the centre
        // The original red at (25,10) is 50 + 4 * 25 = 150. A value below 150 but above mid's 130
        // means the pixel was sampled between x 20 and 25, nearer the centre.
        assertTrue(rgb(f, 25, 10)[0] < rgb(o, 25, 10)[0] && rgb(f, 25, 10)[0] > mid[0]);
        // The corner lies outside the circle and keeps its original value.
        assertEquals(dark[0], rgb(f, 0, 0)[0]);
        f = filtered(10);
        // Id 10 moves row 19 to row 0 (a vertical flip); id 11 moves column 39 to column 0 (a
        // horizontal mirror).
        assertEquals(o.getPixel(3, 19), f.getPixel(3, 0));
        f = filtered(11);
        assertEquals(o.getPixel(39, 4), f.getPixel(0, 4));
        f = filtered(12); // grain
        assertFalse(f.sameAs(o));
        // The grain must change the photo but keep mid's red within 40 of 130.
        assertEquals(mid[0], rgb(f, 20, 10)[0], 40);
        f = filtered(14); // lomish: darker corners, stronger colour at the centre
        assertTrue(rgb(f, 0, 0)[0] + rgb(f, 0, 0)[1] < dark[0] + dark[1]);
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 20, 10)[1] > mid[2] - mid[1]);
        f = filtered(15);
        // Inverting mid (130,110,160) gives (125,145,95).
        assertEquals(Color.rgb(255 - mid[0], 255 - mid[1], 255 - mid[2]), f.getPixel(20, 10));
        // Applying invert again yields the same bitmap rather than undoing it, so filters are not
        // stacked on each other.
        assertTrue(filtered(15).sameAs(f)); // each filter starts from the photo
        f = filtered(16); // posterize: four levels
        // Every channel is a multiple of 85, so the only levels are 0, 85, 170 and 255.
        for (int v : rgb(f, 13, 7)) assertEquals(0, v % 85);
        f = filtered(17); // rotate a quarter turn clockwise
        assertEquals(20, f.getWidth());
        assertEquals(40, f.getHeight());
        // The result is 20x40, and original (0,19) lands at (0,0): the bottom-left corner becomes
        // the top-left, as a clockwise quarter turn requires.
        assertEquals(o.getPixel(0, 19), f.getPixel(0, 0));
        f = filtered(18); // saturate
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 20, 10)[1] > mid[2] - mid[1]);
        f = filtered(19); // sepia: warm browns
        int[] s = rgb(f, 20, 10);
        assertTrue(s[0] > s[1] && s[1] > s[2]);
        f = filtered(20); // sharpen: the step grows
        // The blue step at x = 20 is 160 - 100 = 60 in the original; after sharpening it must
        // exceed 100.
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 19, 10)[2] > 100);
        f = filtered(21); // warmer
        assertTrue(rgb(f, 20, 10)[0] > mid[0] && rgb(f, 20, 10)[2] < mid[2]);
        f = filtered(22); // tint towards magenta
        assertTrue(rgb(f, 20, 10)[1] < mid[1] && rgb(f, 0, 0)[0] > dark[0]);
        f = filtered(23); // vignette
        // The vignette leaves the centre's green within 2 of 110 and darkens the corner's green by
        // more than 10.
        assertEquals(mid[1], rgb(f, 20, 10)[1], 2);
        assertTrue(rgb(f, 0, 0)[1] < dark[1] - 10);

        Bitmap other = solid(10, 10, Color.RED); // a new photo drops the filter
        view.getSource().setImageBitmap(other);
        // Inverted red is cyan, so the filter applies to the newly set photo, not the earlier one.
        assertEquals(Color.CYAN, filtered(15).getPixel(5, 5));
    }
}
