package com.ralroza.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private static final int GRAY = 0xFF808080;
    private AppCompatActivity activity;
    private PhotoEditorView view;
    private PhotoEditor editor;
    private final List<String> events = new ArrayList<>();
    private View editedView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new PhotoEditorView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        view.getSource().setImageBitmap(solid(200, 200, GRAY));
        editor = new PhotoEditor.Builder(activity, view).setPinchTextScalable(true).build();
        editor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onEditTextChangeListener(View rootView, String text, int colorCode) {
                editedView = rootView;
                events.add("edit " + text + " " + Integer.toHexString(colorCode));
            }

            @Override
            public void onAddViewListener(int viewType, int numberOfAddedViews) {
                events.add("add " + viewType + " " + numberOfAddedViews);
            }

            @Override
            public void onRemoveViewListener(int viewType, int numberOfAddedViews) {
                events.add("remove " + viewType + " " + numberOfAddedViews);
            }

            @Override
            public void onStartViewChangeListener(int viewType) {
                events.add("start " + viewType);
            }

            @Override
            public void onStopViewChangeListener(int viewType) {
                events.add("stop " + viewType);
            }
        });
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

    /** Down at the first point, moves through the rest, up at the last. */
    private static void touch(View target, float... xy) {
        long t = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[2 * i], xy[2 * i + 1], 0);
            target.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Two fingers on a horizontal line through (cx, cy), from half a distance apart to another. */
    private static void pinch(View target, float cx, float cy, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            int n = i == 0 || i == 4 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int k = 0; k < n; k++) {
                coords[k] = new MotionEvent.PointerCoords();
                coords[k].x = cx + (k == 0 ? -1 : 1) * (i < 2 ? from : to);
                coords[k].y = cy;
            }
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            target.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void strokeAcross(View target, float y) {
        touch(target, 20, y, 60, y, 100, y, 140, y, 180, y, 180, y);
    }

    private Bitmap render() {
        idle();
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(msg, Color.alpha(expected), Color.alpha(actual), 3);
        assertEquals(msg, Color.red(expected), Color.red(actual), 3);
        assertEquals(msg, Color.green(expected), Color.green(actual), 3);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
    }

    @Test
    public void brushPaintsWithItsColourSizeAndOpacityAndTheEraserErasesStrokesOnly() {
        editor.setBrushDrawingMode(true);
        editor.setBrushColor(Color.RED);
        editor.setBrushSize(20);
        editor.setOpacity(50);
        strokeAcross(view, 100);
        int half = Color.rgb((255 + 128) / 2, 64, 64); // red at 50 % over grey
        Bitmap b = render();
        assertColor(half, b.getPixel(100, 100));
        assertColor(half, b.getPixel(100, 108)); // within the 20 px width
        assertColor(GRAY, b.getPixel(100, 113));
        assertEquals(List.of("start 0", "stop 0", "add 0 1"), events);

        editor.setBrushDrawingMode(false); // touches no longer draw
        strokeAcross(view, 50);
        assertColor(GRAY, render().getPixel(100, 50));

        editor.brushEraser();
        touch(view, 100, 60, 100, 100, 100, 140, 100, 140);
        b = render();
        assertColor(GRAY, b.getPixel(100, 100)); // the photo shows again
        assertColor(half, b.getPixel(40, 100));

        editor.setBrushDrawingMode(true); // the brush again, not the eraser
        touch(view, 100, 30, 100, 30);
        assertColor(half, render().getPixel(100, 30));
    }

    @Test
    public void textEmojiAndImageAreAddedAsViewsAndATappedTextIsEdited() {
        editor.setBrushDrawingMode(false);
        editor.addText("Hello", new TextStyleBuilder().withTextColor(Color.BLUE));
        idle();
        TextView text = (TextView) view.getChildAt(1);
        touch(view, 100, 100, 100, 100); // a tap on it, through the brush layer
        assertEquals(List.of("add 1 1", "start 1", "stop 1", "edit Hello ff0000ff"), events);
        assertSame(text, editedView);
        editor.editText(editedView, "Bye", new TextStyleBuilder().withTextColor(Color.RED));
        assertEquals("Bye", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());

        events.clear();
        float x = text.getX();
        touch(view, 100, 100, 120, 100, 140, 100, 140, 100); // a drag moves it and edits nothing
        assertEquals(List.of("start 1", "stop 1"), events);
        assertEquals(x + 40, text.getX(), 0.5f);

        events.clear();
        editor.addEmoji("\uD83D\uDE00");
        editor.addImage(solid(40, 40, Color.GREEN));
        Bitmap b = render();
        assertEquals(5, view.getChildCount()); // photo, 3 views, brush layer
        assertEquals("\uD83D\uDE00", ((TextView) view.getChildAt(2)).getText().toString());
        assertTrue(view.getChildAt(3) instanceof ImageView);
        assertColor(Color.GREEN, b.getPixel(100, 100)); // the image, centred, over the photo
        assertEquals(List.of("add 3 2", "add 2 3"), events);
        View image = view.getChildAt(3);
        pinch(view, 100, 100, 10, 30); // two fingers spread thrice as far apart
        assertEquals(3f, image.getScaleX(), 0.01f);
        assertEquals(0f, image.getTranslationX(), 0.01f);

        events.clear();
        editor.setBrushDrawingMode(true); // now a touch over the views draws
        touch(view, 100, 100, 110, 100, 110, 100);
        assertEquals(List.of("start 0", "stop 0", "add 0 4"), events);
    }

    @Test
    public void undoAndRedoStepOverStrokesAndAddedViews() {
        editor.setBrushDrawingMode(true);
        editor.setBrushColor(Color.RED);
        strokeAcross(view, 30);
        editor.setBrushDrawingMode(false);
        editor.addText("T", new TextStyleBuilder());
        editor.addImage(solid(40, 40, Color.GREEN));
        View image = view.getChildAt(2);
        events.clear();

        assertTrue(editor.undo());
        assertEquals(-1, view.indexOfChild(image));
        assertTrue(editor.undo());
        assertEquals(2, view.getChildCount());
        assertColor(Color.RED, render().getPixel(100, 30));
        assertTrue(editor.undo());
        assertColor(GRAY, render().getPixel(100, 30));
        assertFalse(editor.undo());
        assertEquals(List.of("remove 2 2", "remove 1 1", "remove 0 0"), events);

        events.clear();
        assertTrue(editor.redo());
        assertColor(Color.RED, render().getPixel(100, 30));
        assertTrue(editor.redo());
        assertTrue(editor.redo());
        assertFalse(editor.redo());
        assertEquals(2, view.indexOfChild(image));
        assertColor(Color.GREEN, render().getPixel(100, 100));
        assertEquals(List.of("add 0 1", "add 1 2", "add 2 3"), events);

        // something new drops what could be redone
        assertTrue(editor.undo());
        editor.addEmoji("\u2B50");
        assertFalse(editor.redo());
    }

    private static int[] rgb(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private Bitmap filtered(int id) {
        editor.setFilterEffect(id);
        return ((BitmapDrawable) view.getSource().getDrawable()).getBitmap();
    }

    @Test
    public void eachFilterChangesThePhotoAsItsNameSays() {
        // 40 x 20: red grows with x, green with y, a blue step at x = 20
        Bitmap o = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++) o.setPixel(x, y, Color.rgb(50 + 4 * x, 60 + 5 * y, x < 20 ? 100 : 160));
        view.getSource().setImageBitmap(o);
        int[] dark = rgb(o, 0, 0), bright = rgb(o, 39, 19), mid = rgb(o, 20, 10), corner = rgb(o, 39, 0);

        assertTrue(filtered(0).sameAs(o));
        Bitmap f = filtered(1); // auto fix: red stretched to the full range
        assertTrue(rgb(f, 0, 0)[0] < 5 && rgb(f, 39, 0)[0] > 250);
        Bitmap gray = filtered(13);
        Bitmap bw = filtered(2);
        for (int[] p : new int[][]{rgb(gray, 0, 0), rgb(gray, 39, 19), rgb(bw, 0, 0), rgb(bw, 39, 19)}) {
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
        assertTrue(rgb(f, 39, 0)[0] == rgb(f, 39, 0)[2] && rgb(f, 39, 0)[0] < rgb(gray, 39, 0)[0] - 20);
        f = filtered(7); // dual tone: shadows blue, lights yellow
        assertTrue(rgb(f, 0, 0)[2] > rgb(f, 0, 0)[0] && rgb(f, 39, 19)[0] > rgb(f, 39, 19)[2]);
        f = filtered(8); // fill light lifts shadows most
        assertTrue(rgb(f, 0, 0)[0] - dark[0] > rgb(f, 39, 0)[0] - corner[0] && rgb(f, 39, 0)[0] > corner[0]);
        f = filtered(9); // fish eye: inside the circle, from nearer the centre
        assertTrue(rgb(f, 25, 10)[0] < rgb(o, 25, 10)[0] && rgb(f, 25, 10)[0] > mid[0]);
        assertEquals(dark[0], rgb(f, 0, 0)[0]);
        f = filtered(10);
        assertEquals(o.getPixel(3, 19), f.getPixel(3, 0));
        f = filtered(11);
        assertEquals(o.getPixel(39, 4), f.getPixel(0, 4));
        f = filtered(12); // grain
        assertFalse(f.sameAs(o));
        assertEquals(mid[0], rgb(f, 20, 10)[0], 40);
        f = filtered(14); // lomish: darker corners, stronger colour at the centre
        assertTrue(rgb(f, 0, 0)[0] + rgb(f, 0, 0)[1] < dark[0] + dark[1]);
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 20, 10)[1] > mid[2] - mid[1]);
        f = filtered(15);
        assertEquals(Color.rgb(255 - mid[0], 255 - mid[1], 255 - mid[2]), f.getPixel(20, 10));
        assertTrue(filtered(15).sameAs(f)); // each filter starts from the photo
        f = filtered(16); // posterize: four levels
        for (int v : rgb(f, 13, 7)) assertEquals(0, v % 85);
        f = filtered(17); // rotate a quarter turn clockwise
        assertEquals(20, f.getWidth());
        assertEquals(40, f.getHeight());
        assertEquals(o.getPixel(0, 19), f.getPixel(0, 0));
        f = filtered(18); // saturate
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 20, 10)[1] > mid[2] - mid[1]);
        f = filtered(19); // sepia: warm browns
        int[] s = rgb(f, 20, 10);
        assertTrue(s[0] > s[1] && s[1] > s[2]);
        f = filtered(20); // sharpen: the step grows
        assertTrue(rgb(f, 20, 10)[2] - rgb(f, 19, 10)[2] > 100);
        f = filtered(21); // warmer
        assertTrue(rgb(f, 20, 10)[0] > mid[0] && rgb(f, 20, 10)[2] < mid[2]);
        f = filtered(22); // tint towards magenta
        assertTrue(rgb(f, 20, 10)[1] < mid[1] && rgb(f, 0, 0)[0] > dark[0]);
        f = filtered(23); // vignette
        assertEquals(mid[1], rgb(f, 20, 10)[1], 2);
        assertTrue(rgb(f, 0, 0)[1] < dark[1] - 10);

        Bitmap other = solid(10, 10, Color.RED); // a new photo drops the filter
        view.getSource().setImageBitmap(other);
        assertEquals(Color.CYAN, filtered(15).getPixel(5, 5));
    }

    private static class SaveResult implements PhotoEditor.OnSaveListener {
        Uri uri;
        Exception error;

        @Override
        public void onSuccess(@NonNull Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onFailure(@NonNull Exception exception) {
            error = exception;
        }

        SaveResult await() throws InterruptedException {
            for (int i = 0; i < 500 && uri == null && error == null; i++) {
                Thread.sleep(10);
                idle();
            }
            return this;
        }
    }

    @Test
    public void saveAsFileWritesAPngOfThePhotoWithWhatWasDrawnAndAdded() throws Exception {
        // 100 x 50 shows as 200 x 100 at y 50..150; the file keeps the photo's 100 x 50
        view.getSource().setImageBitmap(solid(100, 50, GRAY));
        editor.setBrushDrawingMode(true);
        editor.setBrushColor(Color.RED);
        editor.setBrushSize(10);
        strokeAcross(view, 70);
        editor.setBrushDrawingMode(false);
        editor.addImage(solid(20, 20, Color.GREEN));
        editor.setFilterEffect(15);
        idle();

        Uri uri = Uri.parse("content://test/out.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, out);
        SaveSettings keep = new SaveSettings.Builder().setClearViewsEnabled(false).setTransparencyEnabled(true).build();
        SaveResult result = new SaveResult();
        editor.saveAsFile(uri, keep, result);
        assertEquals(uri, result.await().uri);
        byte[] png = out.toByteArray();
        assertEquals(0x89, png[0] & 0xFF);
        assertEquals('P', png[1]);
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
        assertColor(0xFF7F7F7F, saved.getPixel(10, 40)); // the filtered photo
        assertColor(Color.RED, saved.getPixel(50, 10)); // the stroke at view y 70
        assertColor(Color.GREEN, saved.getPixel(50, 25)); // the image at the centre
        assertEquals(3, view.getChildCount()); // kept

        SaveSettings clear = new SaveSettings.Builder().setClearViewsEnabled(true).setTransparencyEnabled(false).build();
        editor.saveAsFile(uri, clear, result = new SaveResult());
        assertEquals(uri, result.await().uri);
        assertEquals(2, view.getChildCount());
        assertFalse(editor.undo());
        assertColor(0xFF7F7F7F, render().getPixel(100, 70));

        Uri bad = Uri.parse("content://test/bad.png");
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(bad, () -> {
            throw new IllegalStateException("no space");
        });
        editor.saveAsFile(bad, clear, result = new SaveResult());
        assertEquals("no space", result.await().error.getMessage());
    }
}
