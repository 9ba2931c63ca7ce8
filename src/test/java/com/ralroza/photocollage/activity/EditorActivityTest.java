package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;

/** The photo editor as a user meets it: Editor on the home screen, one photo tapped, then each tool. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private static final int PHOTO = Color.rgb(30, 110, 200);
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent editorIntent;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        Uri uri = TestMediaStore.insertPhoto(app, "Camera", "sea.png", PHOTO);
        Bitmap big = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888); // a photo bigger than its 16 px
        big.eraseColor(PHOTO);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        return holder.itemView;
    }

    private static void click(RecyclerView list, int position) {
        item(list, position).performClick();
        idle();
    }

    /** PhotoSelectActivity in editor mode: the album, then one tap on its photo. */
    private EditorActivity pickPhoto(Intent select) {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, select).setup().get();
        click(picker.findViewById(R.id.rv_list_album), 0);
        item(picker.findViewById(R.id.rv_detail), 0).findViewById(R.id.image_view).performClick();
        editorIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        return open();
    }

    private EditorActivity open() {
        if (editorIntent == null) {
            return pickPhoto(new Intent(app, PhotoSelectActivity.class).putExtra("key_chooser", PhotoSelectActivity.KEY_EDITOR));
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editorIntent).setup().get();
        idle();
        return editor;
    }

    private static void tool(EditorActivity editor, int position) {
        click(editor.findViewById(R.id.rv_constraint_tools), position);
    }

    private static DialogFragment dialog(EditorActivity editor, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static String label(EditorActivity editor) {
        return ((TextView) editor.findViewById(R.id.tv_current_tool)).getText().toString();
    }

    private static PhotoEditorView photoView(EditorActivity editor) {
        return editor.findViewById(R.id.photo_editor_view);
    }

    /** Taps Save, waits for the writing thread; returns the intent started (share screen) or null. */
    private Intent save(EditorActivity editor) throws Exception {
        editor.findViewById(R.id.btn_save).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        return next;
    }

    /** The saved image, read back from the media store through the share screen's extra. */
    private Bitmap saved(EditorActivity editor) throws Exception {
        Intent share = save(editor);
        assertNotNull("share screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ImageItem item = share.getParcelableExtra("key_image");
        try (InputStream in = app.getContentResolver().openInputStream(item.uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Where the photo's pixel (x, y) lies on the editor view. */
    private static float[] onView(EditorActivity editor, float x, float y) {
        float[] p = {x, y};
        photoView(editor).getSource().getImageMatrix().mapPoints(p);
        return p;
    }

    /** Drags a finger over the photo from (x0, y0) to (x1, y1), in the photo's pixels. */
    private static void drag(EditorActivity editor, float x0, float y0, float x1, float y1) {
        float[] a = onView(editor, x0, y0), b = onView(editor, x1, y1);
        new Touches(photoView(editor)).drag(a[0], a[1], b[0], b[1]);
        idle();
    }

    private static void near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            int d = Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF));
            assertTrue(String.format("%08X ~ %08X", expected, actual), d <= 3);
        }
    }

    /** How many pixels of the image are (nearly) color. */
    private static int count(Bitmap image, int color) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                        + Math.abs(Color.blue(c) - Color.blue(color)) < 12) n++;
            }
        }
        return n;
    }

    @Test
    public void thePickedPhotoOpensWithTheToolsAndBrushSelected() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_editor).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission(); // the user allows
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        idle();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
        EditorActivity editor = pickPhoto(select);

        PhotoEditorView view = photoView(editor);
        assertNotNull(view.getSource().getDrawable());
        assertEquals(160, view.getSource().getDrawable().getIntrinsicWidth());
        RecyclerView tools = editor.findViewById(R.id.rv_constraint_tools);
        assertEquals(6, tools.getAdapter().getItemCount());
        assertTrue(tools.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals("Brush", label(editor));
    }

    @Test
    public void brushPaintsWithTheSheetsColourSizeAndOpacityAndTheEraserErases() throws Exception {
        EditorActivity editor = open();
        tool(editor, 0);
        DialogFragment sheet = dialog(editor, "BrushFragment");
        SeekBar size = sheet.requireView().findViewById(R.id.sb_size);
        SeekBar opacity = sheet.requireView().findViewById(R.id.sb_opacity);
        assertEquals(25, size.getProgress());
        assertEquals(100, opacity.getProgress());
        slide(size, 0.6f);
        slide(opacity, 0.5f);
        assertEquals(String.valueOf(size.getProgress()),
                ((TextView) sheet.requireView().findViewById(R.id.tv_brush_size_value)).getText().toString());
        assertEquals(60, size.getProgress(), 2);
        assertEquals(50, opacity.getProgress(), 2);
        color(sheet, 4); // 0xFFED0A3F
        assertFalse(sheet.isAdded());
        assertEquals("Brush", label(editor));

        drag(editor, 10, 80, 150, 80);
        drag(editor, 10, 40, 150, 40);
        tool(editor, 2);
        assertEquals("Eraser", label(editor));
        drag(editor, 10, 40, 150, 40);

        Bitmap image = saved(editor);
        assertEquals(160, image.getWidth());
        float a = Math.round(255 * opacity.getProgress() / 100f) / 255f;
        int half = Color.rgb(Math.round(0xED * a + 30 * (1 - a)), Math.round(0x0A * a + 110 * (1 - a)),
                Math.round(0x3F * a + 200 * (1 - a)));
        near(half, image.getPixel(80, 80));
        // size view px wide: half of it either side of the line, in the photo's pixels
        float perViewPx = 160f / photoView(editor).getWidth();
        near(half, image.getPixel(80, 80 + Math.round((size.getProgress() / 2f - 6) * perViewPx)));
        near(PHOTO, image.getPixel(80, 80 + Math.round((size.getProgress() / 2f + 6) * perViewPx)));
        near(PHOTO, image.getPixel(80, 40)); // erased
    }

    private static void color(DialogFragment dialog, int position) {
        item(dialog.requireView().findViewById(R.id.recycler_view), position).findViewById(R.id.color_picker_view).performClick();
        idle();
    }

    private static void slide(SeekBar bar, float at) { // a user's tap at that fraction of the bar
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        new Touches(bar).tap(bar.getPaddingLeft() + track * at, bar.getHeight() / 2f);
        idle();
    }
}
