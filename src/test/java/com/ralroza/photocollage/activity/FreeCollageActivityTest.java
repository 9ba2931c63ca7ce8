/*
 * Robolectric tests that drive the free collage screen end to end at 360 by 640 dp. Each test puts
 * solid-colour photos into a test media store and opens the activity through its start intent. The
 * first test instead goes through the home screen and picker. Once open, each test waits until the
 * canvas holds one object per photo. Checks then render the canvas into a bitmap with shot() and
 * compare pixels per channel with near(), or read the canvas's object list, its texture and the
 * dialogs and panels the screen shows. Touch helpers map canvas coordinates onto the content root,
 * so gestures pass through the real view hierarchy. The fields activity and canvas are set by
 * open(Intent, int), so it must run before any helper that touches the screen.
 */
package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.drawlib.brushstyles.Constant;
import com.ralroza.photocollage.freedom.Image;
import com.ralroza.photocollage.freedom.ImageObject;
import com.ralroza.photocollage.freedom.StickerViewFreeCollage;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The free collage screen, one test per job, as a user opens and uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FreeCollageActivityTest {
    /**
     * Three solid colours that differ by far more than near()'s tolerance in at least one channel,
     * so one is never taken for another; RED and GREEN, for example, differ by 190 in red.
     */
    private static final int RED = Color.rgb(230, 30, 30), GREEN = Color.rgb(40, 170, 60), BLUE = Color.rgb(30, 60, 220);
    /**
     * Robolectric's application, used for the media store, the content resolver and default
     * preferences within one test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(Intent, int) and replaced each time a test reopens the screen.
     */
    private FreeCollageActivity activity;
    /**
     * The collage view of the current activity; shot(), at(), free() and textureAt() all read its
     * size and position.
     */
    private StickerViewFreeCollage canvas;

    /** Glide keeps its cache across tests, where media ids start again at 1. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Inserts one solid-colour PNG per colour, in the order given, and pairs each returned URI
     * with the DATA path the resolver reports for it; the file name is the colour in hex.
     */
    private ArrayList<ImageItem> photos(int... colors) throws Exception {
        TestMediaStore.install();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Uri uri = TestMediaStore.insertPhoto(app, "Camera", Integer.toHexString(colors[i]) + ".png", colors[i]);
            // The projection holds only DATA, so column 0 below is that path; try-with-resources
            // closes the cursor.
            try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                // A fresh cursor sits before its first row, so it must be moved before getString
                // can read.
                c.moveToFirst();
                items.add(new ImageItem(uri, c.getString(0)));
            }
        }
        return items;
    }

    /** Opens the screen with the intent the picker's Start sends; the guide counts as seen. */
    private void open(List<ImageItem> items, boolean guideSeen) {
        // commit() stores the flag synchronously, so it is in place before setup() builds the
        // activity; the key is the guide drawable's id written as a string.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(String.valueOf(R.drawable.guide_double_tap_1), guideSeen).commit();
        // A plain host activity to call start() from, so the test receives exactly the intent
        // start() builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FreeCollageActivity.start(caller, items);
        // getNextStartedActivity takes the intent off the caller's queue; the expected object
        // count is the number of picked photos.
        open(shadowOf(caller).getNextStartedActivity(), items.size());
    }

    private void open(Intent intent, int photos) {
        // setup() runs the lifecycle through resume and makes the activity visible, so the layout
        // and canvas exist before the lookup below.
        activity = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.view_freedom);
        // Waits rather than checking once, because the photos may only appear after later looper
        // turns; a missing or extra load makes this time out.
        waitFor(() -> canvas.getImages().size() == photos);
    }

    /**
     * Polls up to 1000 times, each time draining the main looper and sleeping 10 ms so other
     * threads can post results; that is about 10 s before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so waitFor needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the loop, so a timeout surfaces as a plain assertion failure.
        assertTrue(done.getAsBoolean());
    }

    private Bitmap shot() {
        // Draws the canvas view at its laid-out size into an ARGB_8888 bitmap, so pixels are read
        // back in canvas coordinates.
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        return b;
    }

    /**
     * True only when red, green and blue each differ by less than 12, with alpha ignored;
     * (230,30,30) against (240,35,25) differs by 10, 5 and 5, so it counts as near.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private Image image(int i) {
        // Unchecked cast; index 0 is the first object in the canvas's list, and the tests treat
        // higher indices as higher in the stack.
        return (Image) canvas.getImages().get(i);
    }

    /** Touches on the screen's root, in the canvas's own coordinates. */
    private Touches touches() {
        return new Touches(activity.findViewById(android.R.id.content));
    }

    private float[] at(float x, float y) {
        // Adds the canvas's left and top within its parent plus the parent's top; with the canvas
        // at (0,10) in a parent at top 50, the point (100,100) maps to (100,160).
        return new float[]{x + canvas.getLeft(), y + canvas.getTop() + ((View) canvas.getParent()).getTop()};
    }

    private void doubleTap(float x, float y) {
        float[] p = at(x, y);
        touches().doubleTap(p[0], p[1]);
        // Drains the looper so the double tap's handling can show its dialog before the test looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        float[] p = at(x0, y0), q = at(x1, y1);
        touches().drag(p[0], p[1], q[0], q[1]);
    }

    /** x just outside the photo's right (or left) edge, on its border. */
    private int borderX(Image im) {
        // Half the photo's drawn width plus 2 px; a 200 px bitmap at scale 0.5 gives 52, so the
        // probe sits 2 px past the picture's half-width.
        float half = im.getBitmap().getWidth() * im.getScaleX() / 2 + 2;
        // Uses the right side when it stays inside the canvas, otherwise the left; rotation is not
        // taken into account.
        return (int) (im.getCenterX() + half < canvas.getWidth() ? im.getCenterX() + half : im.getCenterX() - half);
    }

    /** A point of the canvas no object comes near. */
    private int[] free() {
        // Scans a 10 px grid from (5,5), row by row, and returns the first point whose four
        // diagonal neighbours 8 px away lie outside every object, leaving a margin around each
        // photo.
        for (int y = 5; y < canvas.getHeight(); y += 10) {
            for (int x = 5; x < canvas.getWidth(); x += 10) {
                boolean hit = false;
                for (Object o : canvas.getImages()) {
                    // Each canvas object is cast to the collage view's ImageObject to use its
                    // containsPoint test.
                    com.ralroza.photocollage.collage.view.ImageObject im = (com.ralroza.photocollage.collage.view.ImageObject) o;
                    hit |= im.containsPoint(x - 8, y - 8) || im.containsPoint(x + 8, y + 8)
                            || im.containsPoint(x - 8, y + 8) || im.containsPoint(x + 8, y - 8);
                }
                if (!hit) return new int[]{x, y};
            }
        }
        throw new AssertionError("no free point");
    }

    private int textureAt(int[] p) {
        Bitmap t = canvas.getTexture();
        // Scales each axis from canvas to texture size, multiplying before dividing so integer
        // division loses less; with a 720 px texture on a 360 px canvas, x = 100 reads column 200.
        return t.getPixel(p[0] * t.getWidth() / canvas.getWidth(), p[1] * t.getHeight() / canvas.getHeight());
    }

    private View dialogView(int id) {
        // Searches the most recently shown dialog, so it must be called after the dialog holding
        // that id has opened.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling and draining the looper make the list bind a holder for that position;
        // otherwise findViewHolderForAdapterPosition returns null for an off-screen item.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosPickedFromHomeLoadOnRandomBuiltInBackgroundWithWhiteBorders() throws Exception {
        // Three photos in one album, taken through the real flow: the frame button, the picker's
        // first album, each photo tapped in turn, then Start.
        List<ImageItem> items = photos(RED, GREEN, BLUE);
        // The picker reads the media store only once this permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_frame).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Drains pending main-thread work before the album list is read.
        shadowOf(Looper.getMainLooper()).idle();
        item(picker.findViewById(R.id.rv_list_album), 0).performClick();
        RecyclerView detail = picker.findViewById(R.id.rv_detail);
        for (int i = 0; i < items.size(); i++) {
            item(detail, i).findViewById(R.id.image_view).performClick();
        }
        picker.findViewById(R.id.btn_start).performClick();
        // The guide flag is set here, between Start and opening, so the first-run guide does not
        // cover the collage.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(String.valueOf(R.drawable.guide_double_tap_1), true).commit();
        open(shadowOf(picker).getNextStartedActivity(), 3);

        boolean builtIn = false;
        // Covers every BACKGROUND entry except the last, which backgroundBuiltInOrPickedImage uses
        // as the item that picks an image; sameAs compares size, config and pixels.
        for (int i = 0; i < App.BACKGROUND.length - 1; i++) {
            builtIn |= canvas.getTexture().sameAs(BitmapFactory.decodeResource(activity.getResources(), App.BACKGROUND[i]));
        }
        assertTrue(builtIn);
        Bitmap shot = shot();
        int[] p = free();
        // A point clear of every photo must show the texture as drawn.
        assertTrue(near(textureAt(p), shot.getPixel(p[0], p[1])));
        Image top = image(2);
        // Reads the top photo's colour from its own file, so the check does not depend on which
        // colour ended up on top.
        int color = BitmapFactory.decodeFile(top.getImageItem().path).getPixel(0, 0);
        assertTrue(near(color, shot.getPixel((int) top.getCenterX(), (int) top.getCenterY())));
        // The border is checked as exact white rather than with near().
        assertEquals(Color.WHITE, shot.getPixel(borderX(top), (int) top.getCenterY()));
    }

    @Test
    public void touchMovesScalesAndRotatesAndBringsThePhotoToTheTop() throws Exception {
        open(photos(RED, BLUE), true);
        Image red = image(0), blue = image(1);
        // A point on red that blue does not cover.
        float px = -1, py = -1;
        // Scans a 4 px grid; px < 0 in the outer condition ends the scan after the inner break.
        for (int y = 0; y < canvas.getHeight() && px < 0; y += 4) {
            for (int x = 0; x < canvas.getWidth(); x += 4) {
                if (red.containsPoint(x, y) && !blue.containsPoint(x, y)) {
                    px = x;
                    py = y;
                    break;
                }
            }
        }
        // When blue hides red entirely, blue is dragged to the corner opposite red's quadrant,
        // which uncovers red's centre.
        if (px < 0) {
            drag(blue.getCenterX(), blue.getCenterY(), red.getCenterX() < canvas.getWidth() / 2f ? canvas.getWidth() - 2 : 2,
                    red.getCenterY() < canvas.getHeight() / 2f ? canvas.getHeight() - 2 : 2);
            px = red.getCenterX();
            py = red.getCenterY();
        }
        // The offset from red's centre to blue's current centre; dragging the found point by it
        // lands red's centre on blue's within 1 px.
        float dx = blue.getCenterX() - red.getCenterX(), dy = blue.getCenterY() - red.getCenterY();
        drag(px, py, px + dx, py + dy);
        assertEquals(blue.getCenterX(), red.getCenterX(), 1);
        assertEquals(blue.getCenterY(), red.getCenterY(), 1);
        // Touching red moves it to the end of the list, above blue.
        assertSame(red, canvas.getImages().get(1));
        assertTrue(near(RED, shot().getPixel((int) red.getCenterX(), (int) red.getCenterY())));

        float cx = red.getCenterX(), cy = red.getCenterY(), scale = red.getScaleX();
        // The fingers start 40 px apart horizontally and end 80 px apart vertically, so the pinch
        // doubles the scale and turns a quarter turn, PI/2 radians.
        touches().pinch(at(cx - 20, cy), at(cx + 20, cy), at(cx, cy - 40), at(cx, cy + 40));
        assertEquals(2 * scale, red.getScaleX(), 0.05);
        assertEquals(Math.PI / 2, red.getAngle(), 0.05);
        // 12 px times the old scale, toward the canvas's middle, so the probe stays on the
        // enlarged photo and inside the canvas.
        float edge = (cy < canvas.getHeight() / 2f ? 12 : -12) * scale;
        assertTrue(near(RED, shot().getPixel((int) cx, (int) (cy + edge))));
    }

    @Test
    public void doubleTapPhotoOffersEffectCutCopyAndBorder() throws Exception {
        open(photos(GREEN), true);
        Image photo = image(0);
        // A double tap on a photo opens a dialog with Border, Copy, Effect and Cut entries.
        doubleTap(photo.getCenterX(), photo.getCenterY());
        dialogView(R.id.tvBorder).performClick();
        View bar = activity.findViewById(R.id.include_color_border);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The colour bar replaces the segment bar while the border is edited, and Done swaps them
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.segment_view).getVisibility());
        ((SeekBar) activity.findViewById(R.id.sbColorBorderTemp)).setProgress(3);
        // Progress 3 selects App.COLOR_LIST[3] as the border colour.
        assertEquals(App.COLOR_LIST[3], shot().getPixel(borderX(photo), (int) photo.getCenterY()));
        activity.findViewById(R.id.doneColor).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.segment_view).getVisibility());
        doubleTap(photo.getCenterX(), photo.getCenterY());
        dialogView(R.id.tvBorder).performClick();
        // Back with the colour bar open closes the bar and keeps the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(activity.isFinishing());

        doubleTap(photo.getCenterX(), photo.getCenterY());
        dialogView(R.id.tvCopy).performClick();
        // The copy arrives after later looper turns and shares the original's ImageItem.
        waitFor(() -> canvas.getImages().size() == 2);
        Image copy = image(1);
        assertEquals(photo.getImageItem(), copy.getImageItem());

        // The effect on the white-bordered copy keeps its white border.
        doubleTap(copy.getCenterX(), copy.getCenterY());
        dialogView(R.id.tvEffect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter fragment is found by tag once the looper has run its transaction.
        View filter = activity.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment").requireView();
        ((ViewGroup) ((ViewGroup) filter.findViewById(R.id.scrlView)).getChildAt(0)).getChildAt(5).performClick();
        // After the sixth thumbnail (index 5) is tapped, Done waits until the latest dialog is no
        // longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.ivDoneFilter).performClick();
        // Applying the effect replaces the copy with a new object, so the wait is for two objects,
        // neither of them the old copy.
        waitFor(() -> canvas.getImages().size() == 2 && !canvas.getImages().contains(copy));
        Image filtered = image(1);
        Bitmap shot = shot();
        // The filtered centre must no longer be plain green, while its border stays exact white.
        assertFalse(near(GREEN, shot.getPixel((int) filtered.getCenterX(), (int) filtered.getCenterY())));
        assertEquals(Color.WHITE, shot.getPixel(borderX(filtered), (int) filtered.getCenterY()));

        doubleTap(filtered.getCenterX(), filtered.getCenterY());
        // Cut removes the filtered object and leaves the original photo as the only one.
        dialogView(R.id.tvCut).performClick();
        assertEquals(1, canvas.getImages().size());
        assertSame(photo, canvas.getImages().get(0));
    }

    @Test
    public void textComesInAsSticker() throws Exception {
        open(photos(GREEN), true);
        // Snapshot before the text is added, for counting changed pixels afterwards.
        Bitmap before = shot();
        activity.findViewById(R.id.tv_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View text = activity.getSupportFragmentManager().findFragmentByTag("TextFragment").requireView();
        ((EditText) text.findViewById(R.id.text_content)).setText("Hello");
        text.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, canvas.getImages().size());
        // The text arrives as an ImageObject flagged as a sticker, added after the photo and
        // centred horizontally.
        ImageObject sticker = (ImageObject) canvas.getImages().get(1);
        assertTrue(sticker.isSticker());
        assertEquals(canvas.getWidth() / 2f, sticker.getCenterX(), 1);
        Bitmap after = shot();
        int changed = 0;
        for (int x = 0; x < sticker.getBitmap().getWidth(); x++) {
            for (int y = 0; y < sticker.getBitmap().getHeight(); y++) {
                // Places each sticker bitmap pixel around the sticker's centre in canvas
                // coordinates, ignoring scale and rotation; more than 20 changed pixels show the
                // text was drawn.
                int cx = x + (int) sticker.getCenterX() - sticker.getBitmap().getWidth() / 2;
                int cy = y + (int) sticker.getCenterY() - sticker.getBitmap().getHeight() / 2;
                if (before.getPixel(cx, cy) != after.getPixel(cx, cy)) changed++;
            }
        }
        assertTrue(changed > 20);
    }

    private int count(int color) {
        // Counts pixels of the whole rendered canvas near color; getPixels fills a row-major array
        // whose stride is the width.
        Bitmap shot = shot();
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        int n = 0;
        for (int p : pixels) {
            if (near(color, p)) n++;
        }
        return n;
    }

    @Test
    public void paintDrawsWithChosenColourAndBrushWithUndoAndRedo() throws Exception {
        open(photos(GREEN), true);
        activity.findViewById(R.id.tv_paint).performClick();
        ViewGroup holder = activity.findViewById(R.id.colorRelative);
        // Cancel as the first press still hands the canvas the panel's starting brush (black).
        holder.getChildAt(0).findViewById(R.id.draw_on_photo_lib_cancel).performClick();
        // Baseline of near-black pixels already on screen before the first stroke.
        int black = count(Color.BLACK);
        // A horizontal stroke 20 px in from each side must add more than 100 black pixels.
        drag(20, 20, canvas.getWidth() - 20, 20);
        assertTrue(count(Color.BLACK) > black + 100);
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        // The brush panel is the holder's only child, and OK removes it.
        assertEquals(1, holder.getChildCount());
        View picker = holder.getChildAt(0);
        // Picks the second basic brush, palette swatch 4 and size 12 before OK.
        picker.findViewById(Constant.BASIC_BRUSH1[1]).performClick();
        ((ViewGroup) picker.findViewById(R.id.draw_on_photo_lib_palette)).getChildAt(4).performClick();
        ((SeekBar) picker.findViewById(R.id.draw_on_photo_lib_seek_size)).setProgress(12);
        picker.findViewById(R.id.draw_on_photo_lib_ok).performClick();
        assertEquals(0, holder.getChildCount());
        // Nothing of the chosen colour shows before the stroke.
        assertEquals(0, count(0xFFE91E63));
        int y = canvas.getHeight() / 2;
        drag(20, y, canvas.getWidth() - 20, y);
        // In the middle column the stroke is 12 px tall, give or take 2.
        assertEquals(12, thickness(0xFFE91E63, y), 2);
        int painted = count(0xFFE91E63);
        assertTrue(painted > 200);
        // Undo removes the whole stroke, and redo restores exactly as many pixels.
        activity.findViewById(R.id.imageViewUndoClick).performClick();
        assertEquals(0, count(0xFFE91E63));
        activity.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(painted, count(0xFFE91E63));

        // Cancel drops grey at size 20: the next stroke is as OK left it.
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        picker = holder.getChildAt(0);
        ((ViewGroup) picker.findViewById(R.id.draw_on_photo_lib_palette)).getChildAt(2).performClick();
        ((SeekBar) picker.findViewById(R.id.draw_on_photo_lib_seek_size)).setProgress(20);
        picker.findViewById(R.id.draw_on_photo_lib_cancel).performClick();
        // Drawn 60 px lower so the band thickness scans (y+40 to y+80) stays clear of the first
        // stroke.
        drag(20, y + 60, canvas.getWidth() - 20, y + 60);
        assertEquals(12, thickness(0xFFE91E63, y + 60), 2);
        assertEquals(0, count(Color.GRAY));
    }

    /** How many pixels of the colour the canvas's middle column holds around y. */
    private int thickness(int color, int y) {
        Bitmap shot = shot();
        int thick = 0;
        // Reads 41 rows, y-20 through y+20, at x = width/2, so y must stay 20 px inside the canvas
        // and any stroke taller than 41 px reads as 41.
        for (int dy = -20; dy <= 20; dy++) {
            if (near(color, shot.getPixel(canvas.getWidth() / 2, y + dy))) thick++;
        }
        return thick;
    }

    @Test
    public void backgroundBuiltInOrPickedImage() throws Exception {
        // Only the first photo goes on the canvas; the second, orange one is later returned as the
        // picked background.
        ArrayList<ImageItem> items = photos(GREEN, Color.rgb(250, 160, 20));
        open(new ArrayList<>(items.subList(0, 1)), true);
        activity.findViewById(R.id.tv_pattern).performClick();
        RecyclerView list = activity.findViewById(R.id.background_option);
        assertEquals(View.VISIBLE, list.getVisibility());
        // List position 2 stands for App.BACKGROUND[2].
        item(list, 2).performClick();
        assertTrue(canvas.getTexture().sameAs(BitmapFactory.decodeResource(activity.getResources(), App.BACKGROUND[2])));
        int[] p = free();
        assertTrue(near(textureAt(p), shot().getPixel(p[0], p[1])));

        // The last entry starts an ACTION_GET_CONTENT request instead of setting a built-in
        // texture.
        item(list, App.BACKGROUND.length - 1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The result carries the orange photo's URI, and the free point must turn orange once it
        // is applied.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(items.get(1).uri));
        waitFor(() -> near(Color.rgb(250, 160, 20), shot().getPixel(p[0], p[1])));
    }

    @Test
    public void stickerCategoriesThenStickerAtCentreAndDoubleTapDeletes() throws Exception {
        open(photos(GREEN), true);
        activity.findViewById(R.id.tv_sticker).performClick();
        RecyclerView list = activity.findViewById(R.id.rvSticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_option).getVisibility());
        // The list first holds one entry per category; tapping category 1 swaps in that category's
        // stickers.
        assertEquals(App.STICKER.length, list.getAdapter().getItemCount());
        item(list, 1).findViewById(R.id.ivSticker).performClick();
        assertEquals(App.STICKER_DETAIL_2.length, list.getAdapter().getItemCount());
        // Tapping sticker 1 adds App.STICKER_DETAIL_2[1] centred on the canvas.
        item(list, 1).findViewById(R.id.ivSticker).performClick();
        assertEquals(2, canvas.getImages().size());
        ImageObject sticker = (ImageObject) canvas.getImages().get(1);
        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        assertEquals(cx, sticker.getCenterX(), 1);
        assertEquals(cy, sticker.getCenterY(), 1);
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), App.STICKER_DETAIL_2[1]);
        // The artwork's middle pixel must match the canvas centre.
        int color = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        assertTrue(near(color, shot().getPixel(cx, cy)));
        // The main sticker control brings the category list back.
        activity.findViewById(R.id.flMainSticker).performClick();
        assertEquals(App.STICKER.length, list.getAdapter().getItemCount());

        // A double tap on the sticker asks for confirmation; the positive button deletes it and
        // leaves only the photo.
        doubleTap(cx, cy);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.getImages().size());
        assertTrue(canvas.getImages().get(0) instanceof Image);
    }

    @Test
    public void saveStoresCanvasAndOpensShare() throws Exception {
        open(photos(BLUE), true);
        Image photo = image(0);
        Bitmap shot = shot();
        activity.findViewById(R.id.btn_save).performClick();
        // Waits until an activity start has been queued after Save.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved ImageItem under key_image, whose URI is read back and
        // decoded.
        ImageItem saved = share.getParcelableExtra("key_image");
        Bitmap stored;
        try (InputStream in = app.getContentResolver().openInputStream(saved.uri)) {
            stored = BitmapFactory.decodeStream(in);
        }
        // The stored image has the canvas's size, the photo's colour at its centre and exactly the
        // canvas pixel at a free point.
        assertEquals(shot.getWidth(), stored.getWidth());
        assertEquals(shot.getHeight(), stored.getHeight());
        int x = (int) photo.getCenterX(), y = (int) photo.getCenterY();
        assertTrue(near(BLUE, stored.getPixel(x, y)));
        int[] p = free();
        assertEquals(shot.getPixel(p[0], p[1]), stored.getPixel(p[0], p[1]));
        // The share screen must open from this intent without finishing at once.
        assertFalse(Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
    }

    @Test
    public void firstRunShowsGuideAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        ArrayList<ImageItem> items = photos(GREEN);
        // With the flag false, the guide dialog appears on open.
        open(items, false);
        View cb = dialogView(R.id.cb_dnsa);
        ((android.widget.CheckBox) cb).setChecked(true);
        // Ticking the checkbox and then Got it closes the guide; reopening must show no dialog
        // with that checkbox.
        dialogView(R.id.btn_got_it).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FreeCollageActivity.start(caller, items);
        open(shadowOf(caller).getNextStartedActivity(), 1);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cb_dnsa) == null);

        activity.onBackPressed();
        // The first back press only shows a toast.
        assertEquals(activity.getString(R.string.msg_double_tap_to_back), ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock 2.1 s passes the two-second window, so the next press again
        // only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press within the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
