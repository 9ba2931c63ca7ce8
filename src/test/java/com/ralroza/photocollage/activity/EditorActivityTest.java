/*
 * Runs the photo editor under Robolectric. Each test has one 320 px photo of a single colour in
 * the test media store. The first open goes through PhotoSelectActivity in editor mode, and the
 * intent that results is kept for any later open in the same test. Tools are chosen by their
 * position in the tool list, and the label of the current tool is checked. Drags are given in
 * photo pixels and mapped onto the view with the image matrix. Most results are checked by saving,
 * taking the share screen's extra, and decoding the image back out of the media store.
 */
package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The photo editor as a user meets it: Editor on the home screen, one photo tapped, then each tool. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Its channels 30, 110 and 200 are what the blend and invert calculations below use.
     */
    private static final int PHOTO = Color.rgb(30, 110, 200);
    private static final int SIZE = 320;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first open in a test; JUnit makes a new instance for every test, so the value
     * is never shared across tests.
     */
    private Intent editorIntent;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        Uri uri = TestMediaStore.insertPhoto(app, "Camera", "sea.png", PHOTO);
        Bitmap big = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888); // a photo bigger than its 16 px
        big.eraseColor(PHOTO);
        // Overwrites the inserted row's content through the resolver, so the editor loads the 320
        // px bitmap.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first makes sure a holder is bound for the position; the assert names the
        // position that has none.
        list.scrollToPosition(position);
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
        // The first album row opens that album's photos in rv_detail.
        click(picker.findViewById(R.id.rv_list_album), 0);
        item(picker.findViewById(R.id.rv_detail), 0).findViewById(R.id.image_view).performClick();
        editorIntent = shadowOf(picker).getNextStartedActivity();
        // In editor mode a single tap goes straight to the editor; there is no Start step.
        assertEquals(EditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The picker finishes itself when it hands over the photo.
        assertTrue(picker.isFinishing());
        return open();
    }

    private EditorActivity open() {
        if (editorIntent == null) {
            // The first call takes this branch. pickPhoto sets editorIntent and calls open again,
            // and that second call takes the other branch.
            return pickPhoto(new Intent(app, PhotoSelectActivity.class).putExtra("key_chooser", PhotoSelectActivity.KEY_EDITOR));
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editorIntent).setup().get();
        idle();
        return editor;
    }

    private static void tool(EditorActivity editor, int position) {
        // Positions 0 to 5 are Brush, Text, Eraser, Filter, Emoji and Sticker, as the label checks
        // show.
        click(editor.findViewById(R.id.rv_constraint_tools), position);
    }

    private static DialogFragment dialog(EditorActivity editor, String tag) {
        // Drains first, so fragment transactions are committed before the fragment is looked up by
        // tag.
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

    private static Intent save(EditorActivity editor) throws Exception {
        editor.findViewById(R.id.btn_save).performClick();
        return settle(editor);
    }

    /** Waits for the writing thread until the loading dialog closes; returns the screen started or null. */
    private static Intent settle(EditorActivity editor) throws Exception {
        // The latest dialog is the loading dialog that save shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Polls for up to 10 s, 500 rounds of 20 ms, and lets the writing thread post back to the
        // main looper.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(loading.isShowing());
        // Null when the save started no screen, which is what the failure case expects.
        return shadowOf(editor).getNextStartedActivity();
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
        // The image matrix maps bitmap pixels to view pixels; for example, a scale of 2 with no
        // offset sends (10, 80) to (20, 160).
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
        // The four shifts cover blue, green, red and alpha in that order, and each may differ by
        // at most 3.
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
                // The summed RGB difference must be below 12; alpha is ignored.
                if (Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                        + Math.abs(Color.blue(c) - Color.blue(color)) < 12) n++;
            }
        }
        return n;
    }

    @Test
    public void thePickedPhotoOpensWithTheToolsAndBrushSelected() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Editor button asks for permission before it starts the picker.
        home.findViewById(R.id.btn_editor).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission(); // the user allows
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // 0 is PERMISSION_GRANTED, handed back as the answer to that request.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        idle();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
        EditorActivity editor = pickPhoto(select);

        PhotoEditorView view = photoView(editor);
        assertNotNull(view.getSource().getDrawable());
        // The drawable keeps the full 320 px width, not the photo's smaller stored size.
        assertEquals(SIZE, view.getSource().getDrawable().getIntrinsicWidth());
        RecyclerView tools = editor.findViewById(R.id.rv_constraint_tools);
        // Six tools, and the first is preselected.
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
        // The sheet opens with size 25 and opacity 100.
        assertEquals(25, size.getProgress());
        assertEquals(100, opacity.getProgress());
        // slide taps 60% and 50% along each bar; the values may be off by up to 2.
        slide(size, 0.6f);
        slide(opacity, 0.5f);
        assertEquals(String.valueOf(size.getProgress()),
                ((TextView) sheet.requireView().findViewById(R.id.tv_brush_size_value)).getText().toString());
        assertEquals(60, size.getProgress(), 2);
        assertEquals(50, opacity.getProgress(), 2);
        color(sheet, 4); // 0xFFED0A3F
        // Picking a colour closes the sheet.
        assertFalse(sheet.isAdded());
        assertEquals("Brush", label(editor));

        // Two strokes, at y = 80 and y = 40; the eraser then goes over the line at 40 only.
        drag(editor, 10, 80, 150, 80);
        drag(editor, 10, 40, 150, 40);
        tool(editor, 2);
        assertEquals("Eraser", label(editor));
        drag(editor, 10, 40, 150, 40);

        Bitmap image = saved(editor);
        assertEquals(SIZE, image.getWidth());
        // Opacity rounded to 8-bit alpha; for 50, round(127.5) = 128, so a ≈ 0.502.
        float a = Math.round(255 * opacity.getProgress() / 100f) / 255f;
        // The brush colour over PHOTO by source-over; at a ≈ 0.502 this gives about (134, 60,
        // 131).
        int half = Color.rgb(Math.round(0xED * a + 30 * (1 - a)), Math.round(0x0A * a + 110 * (1 - a)),
                Math.round(0x3F * a + 200 * (1 - a)));
        near(half, image.getPixel(80, 80));
        // size view px wide: half of it either side of the line, in the photo's pixels
        float perViewPx = 1 / photoView(editor).getSource().getImageMatrix().mapRadius(1);
        // 6 view px inside the stroke's half width still show the blend; 6 px outside show the
        // photo.
        near(half, image.getPixel(80, 80 + Math.round((size.getProgress() / 2f - 6) * perViewPx)));
        near(PHOTO, image.getPixel(80, 80 + Math.round((size.getProgress() / 2f + 6) * perViewPx)));
        near(PHOTO, image.getPixel(80, 40)); // erased
    }

    private static void color(DialogFragment dialog, int position) {
        // Taps the swatch view inside the item, not the item row.
        item(dialog.requireView().findViewById(R.id.recycler_view), position).findViewById(R.id.color_picker_view).performClick();
        idle();
    }

    private static void slide(SeekBar bar, float at) { // a user's tap at that fraction of the bar
        // The track excludes padding, so the fraction is measured along the part of the bar that
        // can be dragged.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        new Touches(bar).tap(bar.getPaddingLeft() + track * at, bar.getHeight() / 2f);
        idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static EditText textField(DialogFragment dialog) {
        return dialog.requireView().findViewById(R.id.et_add_text);
    }

    private static void done(DialogFragment dialog) {
        dialog.requireView().findViewById(R.id.tv_add_text_done).performClick();
        idle();
    }

    @Test
    public void textAddsColouredTextNotEmptyTextAndATapReopensIt() throws Exception {
        EditorActivity editor = open();
        PhotoEditorView view = photoView(editor);
        int views = view.getChildCount();
        tool(editor, 1);
        DialogFragment dialog = dialog(editor, "TextFragment2");
        // Text that is only spaces adds no view and leaves the tool as Brush.
        textField(dialog).setText("   ");
        done(dialog);
        assertEquals(views, view.getChildCount());
        assertEquals("Brush", label(editor));

        tool(editor, 1);
        dialog = dialog(editor, "TextFragment2");
        textField(dialog).setText("HI");
        color(dialog, 10); // 0xFFFBE870
        done(dialog);
        assertEquals(views + 1, view.getChildCount());
        // The new text view sits just below the brush layer, and the brush layer stays the last
        // child.
        TextView placed = (TextView) view.getChildAt(views - 1); // just under the brush layer
        assertEquals("HI", placed.getText().toString());
        assertEquals(0xFFFBE870, placed.getCurrentTextColor());
        assertEquals("Text", label(editor));

        // A tap at the centre of the placed text opens the text dialog again, with its text in the
        // field.
        new Touches(view).tap(placed.getLeft() + placed.getWidth() / 2f, placed.getTop() + placed.getHeight() / 2f);
        idle();
        dialog = dialog(editor, "TextFragment2");
        assertEquals("HI", textField(dialog).getText().toString());
        textField(dialog).setText("HELLO");
        color(dialog, 0); // 0xFF0066FF
        done(dialog);
        // Editing changes the same view in place, so the count stays the same.
        assertEquals(views + 1, view.getChildCount());
        assertEquals("HELLO", placed.getText().toString());
        assertEquals(0xFF0066FF, placed.getCurrentTextColor());

        Bitmap image = saved(editor);
        assertTrue(count(image, 0xFF0066FF) > 50);
        // The old colour is gone from the saved image.
        assertEquals(0, count(image, 0xFFFBE870));
    }

    @Test
    public void filterListSlidesInATapFiltersThePhotoAndBackRestoresTheTool() throws Exception {
        EditorActivity editor = open();
        // Draws a stroke at y = 40 with the default brush before the eraser is chosen.
        drag(editor, 10, 40, 300, 40);
        tool(editor, 2);
        RecyclerView filters = editor.findViewById(R.id.rv_filter_view);
        int width = editor.findViewById(R.id.root_view).getWidth();
        // The filter list starts off-screen to the right of the root view.
        assertTrue(filters.getLeft() >= width);
        tool(editor, 3);
        // Gives the slide-in animation 1000 ms to finish.
        idleFor(1000);
        assertEquals(0, filters.getLeft());
        assertEquals(width, filters.getRight());
        assertEquals("Filter", label(editor));
        click(filters, 15); // Negative

        // Back hides the filter list, shows no toast, and gives the eraser back its label and
        // selection.
        editor.onBackPressed();
        idleFor(1000);
        assertTrue(filters.getLeft() >= width);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Eraser", label(editor));
        assertTrue(item(editor.findViewById(R.id.rv_constraint_tools), 2).isSelected());
        // The eraser removes the stroke at y = 40.
        drag(editor, 10, 40, 300, 40); // the eraser still erases

        Bitmap image = saved(editor);
        // The whole photo comes out inverted, 255 minus each channel, on the erased line and away
        // from it.
        near(Color.rgb(255 - 30, 255 - 110, 255 - 200), image.getPixel(150, 40));
        near(Color.rgb(255 - 30, 255 - 110, 255 - 200), image.getPixel(150, 150));
    }

    @Test
    public void emojiAndStickerAreAddedToThePhoto() throws Exception {
        EditorActivity editor = open();
        PhotoEditorView view = photoView(editor);
        int views = view.getChildCount();
        tool(editor, 4);
        // The first emoji is added as one more child view.
        click((RecyclerView) dialog(editor, "EmojiFragment").requireView(), 0);
        assertEquals(views + 1, view.getChildCount());
        assertEquals("Emoji", label(editor));
        // Drags 100 view px left from the view's centre.
        new Touches(view).drag(view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f - 100, view.getHeight() / 2f);
        idle();
        tool(editor, 5);
        click((RecyclerView) dialog(editor, "StickerFragment").requireView(), 0);
        assertEquals(views + 2, view.getChildCount());
        assertEquals("Sticker", label(editor));

        Bitmap image = saved(editor);
        // The sticker's pixel at (32, 32) is its reference colour.
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1).getPixel(32, 32);
        int stickerPixels = count(image, sticker);
        assertTrue(stickerPixels > 1000);
        // Pixels that match neither the photo nor the sticker are counted as the emoji.
        assertTrue("emoji drawn", SIZE * SIZE - count(image, PHOTO) - stickerPixels > 100);
    }

    @Test
    public void undoAndRedoStepOverStrokesAndStickers() throws Exception {
        EditorActivity editor = open();
        PhotoEditorView view = photoView(editor);
        int views = view.getChildCount();
        // A default-brush stroke, then a sticker, make two undo steps.
        drag(editor, 10, 40, 300, 40);
        tool(editor, 5);
        click((RecyclerView) dialog(editor, "StickerFragment").requireView(), 0);
        assertEquals(views + 1, view.getChildCount());
        // Undo takes off the sticker, and the next undo takes off the stroke. Redo brings the
        // stroke back, so the count stays the same.
        editor.findViewById(R.id.btn_undo).performClick();
        assertEquals(views, view.getChildCount());
        editor.findViewById(R.id.btn_undo).performClick();
        editor.findViewById(R.id.btn_redo).performClick();
        assertEquals(views, view.getChildCount());
        editor.findViewById(R.id.btn_undo).performClick();
        // Undo and then two redos bring back the stroke and the sticker; the last undo takes the
        // sticker off again.
        editor.findViewById(R.id.btn_redo).performClick();
        editor.findViewById(R.id.btn_redo).performClick();
        assertEquals(views + 1, view.getChildCount());
        editor.findViewById(R.id.btn_undo).performClick();

        Bitmap image = saved(editor);
        // The stroke stays black in the saved image, and the sticker is gone.
        near(Color.BLACK, image.getPixel(150, 40));
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1).getPixel(32, 32);
        assertEquals(0, count(image, sticker));
    }

    private Cursor row(Uri uri) {
        // Reads only IS_PENDING; a row that does not exist gives an empty cursor.
        return app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.IS_PENDING}, null, null, null);
    }

    @Test
    public void saveWritesAPendingRowPublishesItAndSharesOrRemovesItOnFailure() throws Exception {
        EditorActivity editor = open();
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // a file where the app's picture folder should be: writing fails
        File folder = App.getSaveDir(editor);
        // A file now sits where the save folder should be, so the write fails; the folder is
        // restored after.
        assertTrue(folder.delete() && folder.createNewFile());
        assertNull(save(editor));
        assertTrue(folder.delete());
        try (Cursor c = row(ContentUris.withAppendedId(images, 2))) { // the row that save inserted
            assertEquals(0, c.getCount());
        }

        drag(editor, 10, 40, 300, 40);
        editor.findViewById(R.id.btn_save).performClick();
        // The next save gets row id 3, and id 2 is not used again.
        Uri pending = ContentUris.withAppendedId(images, 3);
        try (Cursor c = row(pending)) {
            assertTrue(c.moveToFirst());
            // IS_PENDING is 1 while the image is being written.
            assertEquals(1, c.getInt(0));
        }
        try (Cursor c = row(images)) {
            assertEquals(1, c.getCount()); // hidden while pending
        }
        Intent share = settle(editor);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen stays open with the saved image.
        assertFalse(Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
        ImageItem item = share.getParcelableExtra("key_image");
        // The share screen gets the same row that was marked pending.
        assertEquals(pending, item.uri);
        try (Cursor c = row(pending)) {
            assertTrue(c.moveToFirst());
            // Once written, the row is published, with IS_PENDING 0.
            assertEquals(0, c.getInt(0));
        }
        try (InputStream in = app.getContentResolver().openInputStream(item.uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            near(Color.BLACK, image.getPixel(150, 40));
            near(PHOTO, image.getPixel(150, 150));
        }
    }

    @Test
    public void backOnceHintsAndTwiceWithinTwoSecondsLeaves() {
        EditorActivity editor = open();
        // The on-screen back button gives the same hint as system back.
        editor.findViewById(R.id.btn_back).performClick();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // 2100 ms later the first press no longer counts.
        idleFor(2100);
        // Clearing the toast record means the next assertion sees a newly shown toast.
        ShadowToast.reset();
        editor.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // 1500 ms is inside the window, so this back finishes the screen.
        idleFor(1500);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
