/*
 * Opens the drawing colour panel as the collage screens do. It checks that each choice yields a
 * configured brush and that OK reports the colour. The picker starts with red, a listener that
 * stores the OK colour and a callback that stores the chosen Drawing. show() returns the panel,
 * and the test attaches it to its own container. Choosing Neon, then setting size 30 and opacity
 * 128 and clicking blue, must hand over a NeonBrush with all current settings. OK must report the
 * colour with the opacity as alpha and detach the panel.
 */
package com.ralroza.photocollage.drawlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.brushstyles.Constant;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.drawlib.genericbrushstyles.NeonBrush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    /**
     * Set by the selection callback and null until a choice is made.
     */
    private Drawing chosen;
    /**
     * Set only by onOk.
     */
    private Integer okColor;

    /**
     * Opened as the collage screens open it: a brush icon, a palette colour, the size and opacity
     * bars each hand over a brush set up with all four; OK reports the colour with the opacity as
     * alpha and closes the panel, and a second picker sees whether one is open.
     */
    @Test
    public void panelChoicesGiveConfiguredDrawing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ColorPicker.OnAmbilWarnaListener listener = new ColorPicker.OnAmbilWarnaListener() {
            @Override
            public void onOk(ColorPicker dialog, int color) {
                okColor = color;
            }

            @Override
            public void onCancel(ColorPicker dialog) {
            }
        };
        ColorPicker picker = new ColorPicker(activity, Color.RED, true, listener,
                object -> chosen = (Drawing) object, null);
        View panel = picker.show();
        container.addView(panel);
        picker.setViewVisible();
        // A fresh picker reports the first picker's panel as visible, so the visible flag is not
        // held per instance.
        assertTrue(new ColorPicker(activity, Color.RED, true, listener, o -> { }, null).isViewVisible());

        // The third icon of the second row is Neon.
        panel.findViewById(Constant.BASIC_BRUSH2[2]).performClick();
        assertTrue(chosen instanceof NeonBrush);
        assertEquals(BrushPreset.ID_NEON, chosen.getBrushType());
        // The brush takes the picker's starting colour, red.
        assertEquals(Color.RED, chosen.getColor());

        ((SeekBar) panel.findViewById(R.id.draw_on_photo_lib_seek_size)).setProgress(30);
        ((SeekBar) panel.findViewById(R.id.draw_on_photo_lib_seek_opacity)).setProgress(128);
        ViewGroup palette = panel.findViewById(R.id.draw_on_photo_lib_palette);
        View blue = null;
        // Finds the swatch whose background is opaque 0xFF2196F3. If none matches, blue stays null
        // and the click below throws.
        for (int i = 0; i < palette.getChildCount(); i++) {
            View swatch = palette.getChildAt(i);
            if (((android.graphics.drawable.ColorDrawable) swatch.getBackground()).getColor() == 0xFF2196F3) {
                blue = swatch;
            }
        }
        blue.performClick();
        assertTrue(chosen instanceof NeonBrush);
        // Size progress 30 becomes stroke width 30, and opacity progress 128 becomes alpha 128.
        assertEquals(30, chosen.getStrokeWidth());
        assertEquals(128, chosen.getAlpha());
        // Swatch RGB 2196F3 combined with alpha 128 (0x80) gives 0x802196F3.
        assertEquals(0x802196F3, chosen.getColor());

        panel.findViewById(R.id.draw_on_photo_lib_ok).performClick();
        assertEquals(Integer.valueOf(0x802196F3), okColor);
        // OK removes the panel from its parent and clears the visible flag.
        assertNull(panel.getParent());
        assertFalse(picker.isViewVisible());
    }
}
