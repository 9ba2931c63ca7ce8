/*
 * Robolectric tests of the text dialog. They type text, switch menu tabs to set font, colour,
 * opacity and shadow, then press Done, which must render the text into a PNG and pass its path to
 * the callback. Pressing Done with empty text must show a failure toast and leave the callback
 * uncalled. open() shows the dialog and idles the main looper; tab() selects a menu tab by its
 * position.
 */
package com.ralroza.photocollage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.bean.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {
    /**
     * Holds the path handed to the callback; it stays null unless a PNG is produced.
     */
    private final String[] result = new String[1];

    private View open(AppCompatActivity activity) {
        TextFragment fragment = TextFragment.newInstance();
        fragment.setCallback(path -> result[0] = path);
        fragment.show(activity.getSupportFragmentManager(), "TextFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    /**
     * Tabs are addressed by child position in text_menu_view; the tests use 1 for font, 2 for
     * colour and 3 for shadow. Idling lets the resulting visibility changes run.
     */
    private static void tab(View root, int index) {
        ((ViewGroup) root.findViewById(R.id.text_menu_view)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void styledTextBecomesPng() {
        AppCompatActivity activity = Touches.activity();
        View root = open(activity);
        TextView text = root.findViewById(R.id.text_content);
        text.setText("Hello");

        tab(root, 1);
        assertTrue(root.findViewById(R.id.ivFontStyle).isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_menu_font_view).getVisibility());
        Typeface before = text.getTypeface();
        // The font buttons live inside the view pager. Clicking the first one must replace the
        // text's typeface object.
        root.findViewById(R.id.text_font_view_pager).findViewById(R.id.button_font_1).performClick();
        assertNotSame(before, text.getTypeface());

        tab(root, 2);
        ((SeekBar) root.findViewById(R.id.text_seek_bar_color)).setProgress(3);
        // Colour progress indexes App.COLOR_LIST directly: progress 3 gives COLOR_LIST[3].
        assertEquals(App.COLOR_LIST[3], text.getCurrentTextColor());
        ((SeekBar) root.findViewById(R.id.text_seek_bar_color_opacity)).setProgress(50);
        // Opacity progress 50 gives alpha 100, i.e. 2 alpha units per step of progress.
        assertEquals(100, Color.alpha(text.getCurrentTextColor()));
        tab(root, 3);
        ((SeekBar) root.findViewById(R.id.text_seek_bar_shadow_color)).setProgress(2);
        ((SeekBar) root.findViewById(R.id.text_seek_bar_shadow_offset)).setProgress(40);
        // Shadow offset progress 40 yields a shadow radius of 10, and shadow-colour progress 2
        // picks COLOR_LIST[2].
        assertEquals(10, text.getShadowRadius(), 0.01);
        assertEquals(App.COLOR_LIST[2], text.getShadowColor());

        root.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result[0]);
        Bitmap png = BitmapFactory.decodeFile(result[0]);
        assertTrue(png.getWidth() > 0 && png.getHeight() > 0);
        // The PNG is removed so it cannot affect later tests.
        new File(result[0]).delete();
    }

    @Test
    public void textImageHoldsNoCursor() {
        View root = open(Touches.activity());
        ((TextView) root.findViewById(R.id.text_content)).setText("Sun");
        root.findViewById(R.id.ivDone).performClick();
        Bitmap png = BitmapFactory.decodeFile(result[0]);
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                int p = png.getPixel(x, y);
                // Each pixel must be fully transparent or light, with red and blue above 240. Any
                // pixel drawn in another colour, such as a cursor, fails the test, and its hex
                // value becomes the failure message.
                assertTrue(Integer.toHexString(p), Color.alpha(p) == 0 || Color.blue(p) > 240 && Color.red(p) > 240);
            }
        }
        new File(result[0]).delete();
    }

    @Test
    public void emptyTextIsRefused() {
        AppCompatActivity activity = Touches.activity();
        View root = open(activity);
        root.findViewById(R.id.ivDone).performClick();
        // With no text, Done shows the failure toast and never calls the callback.
        assertEquals(activity.getString(R.string.msg_text_failed), ShadowToast.getTextOfLatestToast());
        assertNull(result[0]);
    }
}
