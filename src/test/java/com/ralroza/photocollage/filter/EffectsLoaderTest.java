/*
 * Checks the EffectsLoader filters pixel by pixel on small generated bitmaps. photo builds an
 * opaque gradient and pixels flattens a bitmap row by row. apply runs one filter through a new
 * EffectsLoader built only around the source bitmap. The tests compare the simple filters with
 * their formulas and check that each preset chain keeps every step. They also check Utils'
 * convolution and colour table directly, then run every listed filter for size and alpha.
 */
package com.ralroza.photocollage.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.ralroza.photocollage.bean.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsLoaderTest {

    /** A w x h opaque bitmap whose colours vary across it. */
    static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 255 - x * 128 / w));
        return b;
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // A stride equal to the width gives index y * width + x, which the blur and sharpen checks
        // rely on.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private static int[] apply(App.FILTERS filter, Bitmap src) {
        // A new loader per call keeps the filters from sharing any state.
        return pixels(new EffectsLoader(null, 0, src).effectsBitmap(filter));
    }

    @Test
    public void filtersChangePixelsAsNamed() {
        Bitmap src = photo(6, 6);
        int[] in = pixels(src);
        int[] grey = apply(App.FILTERS.GREY, src);
        int[] sepia = apply(App.FILTERS.SEPIA, src);
        int[] invert = apply(App.FILTERS.INVERT, src);
        int[] bright = apply(App.FILTERS.BRIGHTNESS, src);
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            // Grey output must have three equal channels, and their value must match
            // Utils.getGreyValue of the input.
            assertTrue(Color.red(grey[i]) == Color.green(grey[i]) && Color.green(grey[i]) == Color.blue(grey[i]));
            assertEquals(Utils.getGreyValue(Color.red(c), Color.green(c), Color.blue(c)), Color.red(grey[i]));
            // Sepia output must keep red at least green, and green above blue, for every pixel.
            assertTrue(Color.red(sepia[i]) >= Color.green(sepia[i]) && Color.green(sepia[i]) > Color.blue(sepia[i]));
            // Invert flips each channel and keeps alpha at 255.
            assertEquals(Color.argb(255, 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)), invert[i]);
            // Brightness must raise each channel unless it was already 255.
            assertTrue(Color.red(bright[i]) > Color.red(c) || Color.red(c) == 255);
            assertTrue(Color.green(bright[i]) > Color.green(c) || Color.green(c) == 255);
            assertTrue(Color.blue(bright[i]) > Color.blue(c) || Color.blue(c) == 255);
        }

        Bitmap tones = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        tones.setPixel(0, 0, Color.rgb(60, 60, 60));
        tones.setPixel(1, 0, Color.rgb(200, 200, 200));
        // Contrast must push 60 darker and 200 lighter.
        int[] contrast = apply(App.FILTERS.CONTRAST, tones);
        assertTrue(Color.red(contrast[0]) < 60);
        assertTrue(Color.red(contrast[1]) > 200);

        // A black 7 x 7 bitmap with one white pixel at (3, 3), which is index 3 * 7 + 3 = 24.
        Bitmap dot = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        dot.setPixel(3, 3, Color.WHITE);
        int[] blur = apply(App.FILTERS.BLUR, dot);
        // Blur must dim the centre and light its right and upper neighbours. The left and right
        // neighbours must match, so the spread is even sideways.
        assertTrue(Color.red(blur[3 * 7 + 3]) < 255);
        assertTrue(Color.red(blur[3 * 7 + 4]) > 0 && Color.red(blur[2 * 7 + 3]) > 0);
        assertEquals(Color.red(blur[3 * 7 + 4]), Color.red(blur[3 * 7 + 2]));

        // the source is never changed: presets start two variants from it
        assertArrayEquals(in, pixels(src));
    }

    private static int greyThrough(App.FILTERS filter, int grey) {
        // A 1 x 1 bitmap of a single grey level is passed through the filter, and its one output
        // pixel is returned.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(grey, grey, grey));
        return apply(filter, b)[0];
    }

    /**
     * Every step of a preset reaches its output: Effect 23's levels lift grey 92 to about 128,
     * Pro 2's violet layer lowers green and raises blue, Pro 6's blue boost outweighs its green.
     */
    @Test
    public void presetsKeepEveryStep() {
        int e23 = greyThrough(App.FILTERS.EFFECT_23, 92);
        // The smallest channel must exceed 115, which shows the levels step lifted 92.
        assertTrue(Integer.toHexString(e23), Math.min(Color.red(e23), Math.min(Color.green(e23), Color.blue(e23))) > 115);
        int ps2 = greyThrough(App.FILTERS.PS_2, 128);
        // Blue must exceed green by more than 25, which shows the violet layer was applied.
        assertTrue(Integer.toHexString(ps2), Color.blue(ps2) - Color.green(ps2) > 25);
        int ps6 = greyThrough(App.FILTERS.PS_6, 128);
        // Blue must come out above green.
        assertTrue(Integer.toHexString(ps6), Color.blue(ps6) > Color.green(ps6));
    }

    /**
     * convolve1 keeps the channels in place; Sharpen's 3 x 3 kernel reads the rows above and
     * below (a bright pixel above cancels the centre: 5 * 100 - 200 - 3 * 100 = 0); a straight
     * curve gives the colour table y = x.
     */
    @Test
    public void convolutionsAndColourTableReadTheirInput() {
        // A 1 x 1 kernel of {{1}} on a single pixel must return that pixel unchanged, with its
        // channels in the same order.
        int[] one = Utils.convolve1(new int[]{Color.rgb(10, 20, 30)}, 1, 1, new float[][]{{1}});
        assertEquals(Integer.toHexString(one[0]), Color.rgb(10, 20, 30), one[0]);

        Bitmap grey = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        grey.setPixel(1, 0, Color.rgb(200, 200, 200));
        // Index 4 is the centre of the 3 x 3 grid, and the only brighter pixel is the one directly
        // above it.
        assertEquals(0, Color.red(apply(App.FILTERS.SHARPEN, grey)[4]));

        // The curve points lie on y = x from (1023, 1023) down to (0, 0), so entries 512 and 1000
        // must equal their own index.
        int[] table = Utils.genColorTable(new PointF(1023, 1023), new PointF(682, 682),
                new PointF(341, 341), new PointF(0, 0));
        assertEquals(512, table[512]);
        assertEquals(1000, table[1000]);
    }

    /** Every filter runs; an opaque photo stays opaque (tritone colours carry no alpha). */
    @Test
    public void everyFilterKeepsSizeAndAlpha() {
        Bitmap src = photo(9, 7);
        // Each filter gets its own loader on the same 9 x 7 source.
        for (App.FILTERS filter : App.filtersList) {
            Bitmap out = new EffectsLoader(null, 0, src).effectsBitmap(filter);
            assertNotNull(filter.name(), out);
            assertEquals(filter.name(), 9, out.getWidth());
            assertEquals(filter.name(), 7, out.getHeight());
            // The pixel at (4, 3) must keep alpha 255.
            assertEquals(filter.name(), 255, Color.alpha(out.getPixel(4, 3)));
        }
        // There must be one display name for each listed filter.
        assertEquals(App.filtersList.length, App.effects_names1.length);
    }
}
