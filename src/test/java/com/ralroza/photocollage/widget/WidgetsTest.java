/*
 * Robolectric tests for two widgets. For TouchImageView they check fitting, double-tap zoom, pan
 * limits and pinch zoom, read from its image matrix. For OptionCollageAdapter they check that
 * templates are paged twelve at a time and that taps report the template index and the type given
 * to the constructor.
 */
package com.ralroza.photocollage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.Touches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Reads the nine matrix values from a copy of the view's image matrix.
     */
    private static float[] matrix(TouchImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values;
    }

    @Test
    public void touchImageViewZoomsAndPans() {
        AppCompatActivity activity = Touches.activity();
        TouchImageView view = new TouchImageView(activity);
        Touches.host(view, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Touches touch = new Touches(view);
        // Fitted: twice the size, centred top to bottom.
        assertEquals(2, matrix(view)[Matrix.MSCALE_X], 0.001);
        // A 200x100 bitmap in a 400x400 view scales by 400 / 200 = 2 to 400x200, and (400 - 200) /
        // 2 = 100 centres it vertically.
        assertEquals(100, matrix(view)[Matrix.MTRANS_Y], 0.001);

        touch.doubleTap(200, 200);
        assertEquals(4, matrix(view)[Matrix.MSCALE_X], 0.001);
        // Zooming around (200, 200) keeps that point fixed. It maps to image x 100 and y 50, so
        // the translations become 200 - 100 * 4 = -200 and 200 - 50 * 4 = 0.
        assertEquals(-200, matrix(view)[Matrix.MTRANS_X], 0.5);
        assertEquals(0, matrix(view)[Matrix.MTRANS_Y], 0.5);
        touch.drag(200, 200, 150, 200);
        // A 50-pixel drag to the left moves the x translation from -200 to -250.
        assertEquals(-250, matrix(view)[Matrix.MTRANS_X], 0.5);
        // Panning stops at the picture's edge.
        touch.drag(100, 200, 390, 200);
        // A 290-pixel drag to the right would reach +40, but it is clamped to 0 so the image's
        // left edge stays at the view's edge.
        assertEquals(0, matrix(view)[Matrix.MTRANS_X], 0.5);

        touch.doubleTap(200, 200);
        // A second double tap returns to the fitted scale of 2.
        assertEquals(2, matrix(view)[Matrix.MSCALE_X], 0.001);
        touch.pinch(new float[]{100, 200}, new float[]{300, 200}, new float[]{50, 200}, new float[]{350, 200});
        float scale = matrix(view)[Matrix.MSCALE_X];
        // The fingers spread from 200 to 300 apart, a ratio of 1.5, which from scale 2 gives at
        // most 3; any zoom above 2.2 up to that limit is accepted.
        assertTrue("zoom " + scale, scale > 2.2f && scale <= 3.001f);
    }

    @Test
    public void optionCollageAdapterPagesTwelve() {
        AppCompatActivity activity = Touches.activity();
        int[] templates = new int[25];
        for (int i = 0; i < templates.length; i++) {
            templates[i] = R.drawable.sticker_1;
        }
        OptionCollageAdapter adapter = new OptionCollageAdapter(activity, templates, 5);
        List<int[]> picks = new ArrayList<>();
        adapter.setCallbackOption((index, type) -> picks.add(new int[]{index, type}));
        // Twelve templates per page: 25 need three pages, and 24 fill exactly two.
        assertEquals(3, adapter.getCount());
        assertEquals(2, new OptionCollageAdapter(activity, new int[24], 0).getCount());

        FrameLayout container = new FrameLayout(activity);
        View page1 = (View) adapter.instantiateItem(container, 1);
        View page2 = (View) adapter.instantiateItem(container, 2);
        // The index reported is page * 12 + button: page 1, button 11 gives 23, and page 2, button
        // 0 gives 24. Button 1 on page 2 would be 25, past the last template.
        page1.findViewById(R.id.grid_item_image_button_11).performClick();
        page2.findViewById(R.id.grid_item_image_button_0).performClick();
        // Past the last template: no image, and a tap does nothing.
        page2.findViewById(R.id.grid_item_image_button_1).performClick();
        assertNull(((android.widget.ImageButton) page2.findViewById(R.id.grid_item_image_button_1)).getDrawable());
        assertEquals(2, picks.size());
        assertEquals(23, picks.get(0)[0]);
        assertEquals(24, picks.get(1)[0]);
        // The type reported is the 5 given to the adapter's constructor.
        assertEquals(5, picks.get(1)[1]);
        adapter.setCallbackOption(null);
        page1.findViewById(R.id.grid_item_image_button_11).performClick();
        // With the callback set to null, clicks are ignored and nothing else is recorded.
        assertEquals(2, picks.size());
    }
}
