/*
 * Runs the collage screen under Robolectric on a 360×740 dp mdpi screen. Each test starts with six
 * single-colour photos in the test media store, and photo i is filled with COLORS[i]. A test opens
 * the screen either through the home screen and the picker, or straight from
 * CollageActivity.start. It then waits until the grid has one block per photo with a 10 px border.
 * Results are checked in three ways. Block state is read through StickerView. The canvas is drawn
 * into a bitmap and its pixels are matched to photo colours. Started intents and dialogs are read
 * from the Robolectric shadows.
 */
package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.TestMediaStore;
import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.drawlib.brushstyles.Constant;
import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.untility.JsonLoader;
import com.ralroza.photocollage.collage.view.ControlPoint;
import com.ralroza.photocollage.collage.view.CustomTouch;
import com.ralroza.photocollage.collage.view.GridBlockInfo;
import com.ralroza.photocollage.collage.view.ImageObject;
import com.ralroza.photocollage.collage.view.StickerView;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The collage screen, opened as a user opens it: Collage on the home screen, photos picked, Start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class CollageActivityTest {
    /**
     * Index i of this array is the fill of photo i, and colorOf depends on that order to map a
     * block back to its colour.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same order as COLORS; the list is rebuilt for each test, because JUnit makes a new instance
     * every time.
     */
    private final List<Uri> photos = new ArrayList<>();
    /**
     * Set by open(Intent); every helper that reads the canvas or sends touches needs one open call
     * first.
     */
    private StickerView canvas;
    private Touches touch;

    @Before
    public void setUp() throws Exception {
        Glide.tearDown(); // its caches outlive a test; the stand-in's ids start again at 1
        // The store is installed before any photo is inserted, so the inserts and the picker's
        // queries use the same store.
        TestMediaStore.install();
        for (int i = 0; i < COLORS.length; i++) {
            photos.add(TestMediaStore.insertPhoto(app, "Camera", "p" + i + ".png", COLORS[i]));
        }
        // Both permissions are granted up front, so the storage permission checks in the
        // activities pass without a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        // Runs every task that is due on the paused main looper, including layout and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for about 10 s, 1000 rounds of 10 ms. Each round drains the main looper, so
        // results posted by background loaders get delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        // A condition that never became true fails here, after one last drain.
        assertTrue(done.getAsBoolean());
    }

    /** Home screen → Collage → album → n photos → Start; returns the collage screen with its grid loaded. */
    private CollageActivity openFromHome(int n) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Collage button starts the picker; that intent is then used to build the picker for
        // real.
        home.findViewById(R.id.btn_collage).performClick();
        idle();
        Activity picker = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        ((RecyclerView) picker.findViewById(R.id.rv_list_album)).getChildAt(0).performClick();
        // The album list is already drained, so a tap on its first row fills rv_detail with that
        // album's photos.
        idle();
        RecyclerView grid = picker.findViewById(R.id.rv_detail);
        for (int i = 0; i < n; i++) {
            // findViewHolderForAdapterPosition returns only holders that are laid out, so n is
            // limited to the items on screen.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_view).performClick();
            idle();
        }
        picker.findViewById(R.id.btn_start).performClick();
        // Start launches the collage screen, and the intent it built is opened just like the one
        // from open(int).
        return open(shadowOf(picker).getNextStartedActivity());
    }

    /** Opens the collage screen with the intent PhotoSelectActivity builds for the first n photos. */
    private CollageActivity open(int n) throws Exception {
        // A plain activity is used as the caller, so the intent that start fires is recorded by
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The second ImageItem field is left null, the way these tests build picks.
            items.add(new ImageItem(photos.get(i), null));
        }
        CollageActivity.start(caller, items);
        return open(shadowOf(caller).getNextStartedActivity());
    }

    private CollageActivity open(Intent intent) throws Exception {
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.view_collage);
        touch = new Touches(canvas);
        // The number of photos is read back from the intent itself, so both open paths wait for
        // the same count.
        int n = intent.getParcelableArrayListExtra("key_list_image").size();
        // Loading counts as finished only when every block exists and the border has its starting
        // 10 px. Tests that measure against a 10 px inset depend on this.
        waitFor(() -> canvas.getImages().size() == n && canvas.getBlockPadding() == 10);
        return activity;
    }

    private int colorOf(ImageItem item) {
        for (int i = 0; i < photos.size(); i++) {
            // Compares media ids rather than whole URIs, so any URI form of the same row still
            // matches.
            if (ContentUris.parseId(photos.get(i)) == ContentUris.parseId(item.uri)) {
                return COLORS[i];
            }
        }
        // Throws with the unknown URI when a block shows a photo the test did not insert.
        throw new AssertionError(item.uri);
    }

    private Bitmap shot() {
        // Draws the whole canvas again on each call, so each pixel read shows the current state.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int pixel(float x, float y) {
        // Each call draws a full new frame; in loops, take one shot and read from it.
        return shot().getPixel((int) x, (int) y);
    }

    private static void assertNear(int expected, int actual) {
        // Every channel, alpha too, must differ by less than 12. This absorbs filtering and
        // blending. The message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 12);
    }

    private int patternAt(int resource, int x, int y) {
        Bitmap pattern = BitmapFactory.decodeResource(app.getResources(), resource);
        // Coordinates wrap by the tile size. This matches the canvas only where the background is
        // tiled from the canvas origin.
        return pattern.getPixel(x % pattern.getWidth(), y % pattern.getHeight());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the preview of the given index in the bottom pager. */
    private static void option(Activity activity, int index) {
        ((View) activity.findViewById(R.id.text_font_view_pager).findViewWithTag(index)).performClick();
        // Draining the looper lets the chosen option take effect before the test reads the canvas.
        idle();
    }

    private GridBlockInfo block(int i) {
        // Indexes follow the canvas's own order of blocks, which is the order of the picked
        // photos.
        return canvas.getImages().get(i);
    }

    /** The topmost item the canvas finds under (x, y). */
    private Object itemAt(float x, float y) throws Exception {
        CustomTouch.PointInfo point = new CustomTouch.PointInfo();
        // PointInfo.set is called by reflection with setAccessible. The event is ACTION_DOWN (0)
        // at time 0, with no meta state.
        java.lang.reflect.Method set = point.getClass().getDeclaredMethod("set", android.view.MotionEvent.class);
        set.setAccessible(true);
        set.invoke(point, android.view.MotionEvent.obtain(0, 0, 0, x, y, 0));
        // The canvas's own hit test decides what is found; it returns a grid block, a free item or
        // null.
        return canvas.getDraggableObjectAtPoint(point);
    }

    private static Dialog clickDialog(int which) {
        // The latest shown dialog must be an androidx AlertDialog; which is a
        // DialogInterface.BUTTON_* value.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    @Test
    public void photosPlacedSquareOnPattern() throws Exception {
        // Goes the full way through the home screen and the picker, with three photos.
        openFromHome(3);
        assertEquals(3, canvas.getImages().size());
        // The collage is a w×w square, centred by height; top is the empty band above it. For
        // example, a canvas of 360 by 600 gives top = 120.
        int w = canvas.getWidth(), top = (canvas.getHeight() - w) / 2;
        // A copy, because union changes the rectangle it is called on and would otherwise change
        // block 0's bounds.
        RectF all = new RectF(block(0).getRectBoundry());
        Set<Integer> picked = new HashSet<>(), shown = new HashSet<>();
        for (GridBlockInfo block : canvas.getImages()) {
            all.union(block.getRectBoundry());
            picked.add(colorOf(block.getImageItem()));
            shown.add(pixel(block.getRectBoundry().centerX(), block.getRectBoundry().centerY()));
        }
        // Set equality: each picked colour is shown at the centre of some block, and no other
        // colour is.
        assertEquals(picked, shown);
        // Together the blocks fill the square less the 10 px border on every side.
        assertEquals(new RectF(10, top + 10, w - 10, top + w - 10), all);
        // (4, top + 4) lies inside the 10 px border, so only the background shows there.
        int gap = pixel(4, top + 4);
        boolean isPattern = false;
        // The last PATTERN entry is left out; in the pattern test that option opens the gallery
        // instead of a tile.
        for (int i = 0; i < App.PATTERN.length - 1; i++) {
            isPattern |= gap == patternAt(App.PATTERN[i], 4, top + 4);
        }
        assertTrue(isPattern);
        // A point 4 px above the square differs from the border, so the pattern fills only the
        // square.
        assertNotEquals(gap, pixel(w / 2, top - 4));
    }

    @Test
    public void layoutTabReplacesSamePhotosKeepingBorderAndCorner() throws Exception {
        CollageActivity activity = open(3);
        ((SeekBar) activity.findViewById(R.id.sbBorder)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.sbConner)).setProgress(30);
        // The photo order before the change; every block must keep its photo after the relayout.
        List<ImageItem> items = new ArrayList<>();
        for (GridBlockInfo block : canvas.getImages()) {
            items.add(block.getImageItem());
        }
        // Selects block 0 before the layout tab is used.
        touch.tap(block(0).getRectBoundry().centerX(), block(0).getRectBoundry().centerY());
        click(activity, R.id.tvChange);
        // Option 1 is checked against JsonLoader's entry 1 of rectangle/category3, scaled to w×w
        // and moved down by (h − w) / 2.
        option(activity, 1);
        int w = canvas.getWidth(), h = canvas.getHeight();
        JsonLoader loader = new JsonLoader();
        FrameInfo frame = loader.convertPointAsPerRequiredSize(loader.getBlockControlMovingPoints(activity, "rectangle", "category3", 1), w, w, 0, (h - w) / 2f);
        assertEquals(3, canvas.getImages().size());
        for (int i = 0; i < 3; i++) {
            List<ControlPoint> p = frame.controlPoints.get(i);
            // Left is point 0's x, top is point 1's y, right is point 2's x and bottom is point
            // 3's y.
            RectF expected = new RectF(p.get(0).x, p.get(1).y, p.get(2).x, p.get(3).y);
            // Border 20, set before the change, is kept, so each block is its frame cell inset by
            // 20 on each side.
            expected.inset(20, 20);
            assertEquals(expected, block(i).getRectBoundry());
            assertEquals(items.get(i), block(i).getImageItem());
            // The corner radius of 30 is kept as well.
            assertEquals(30, block(i).getCornerRadius(), 0);
            assertNear(colorOf(items.get(i)), pixel(expected.centerX(), expected.centerY()));
        }
    }

    @Test
    public void textComesInAsSticker() throws Exception {
        CollageActivity activity = open(2);
        click(activity, R.id.tvText);
        // The Text tab opens this dialog fragment; the text is typed straight into its field.
        DialogFragment text = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TextFragment");
        ((TextView) text.requireView().findViewById(R.id.text_content)).setText("Hello");
        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        // Taken before Done, so any pixel change comes from the new item.
        Bitmap before = shot();
        text.requireView().findViewById(R.id.ivDone).performClick();
        idle();
        Object sticker = itemAt(cx, cy);
        // An ImageObject that is not a GridBlockInfo is a free item, not a grid block.
        assertTrue(sticker instanceof ImageObject && !(sticker instanceof GridBlockInfo));
        Bitmap after = shot();
        int changed = 0;
        // Samples a 60 px row through the centre; one changed pixel is enough.
        for (int x = cx - 30; x < cx + 30; x++) {
            changed += before.getPixel(x, cy) != after.getPixel(x, cy) ? 1 : 0;
        }
        assertTrue(changed > 0);
    }

    @Test
    public void paintDrawsWithChosenColourAndBrushUndoRedo() throws Exception {
        CollageActivity activity = open(2);
        click(activity, R.id.tvPaint);
        ViewGroup panel = activity.findViewById(R.id.colorRelative);
        // While painting, the panel holds the brush chooser as its only child.
        assertEquals(1, panel.getChildCount());
        ViewGroup palette = panel.findViewById(R.id.draw_on_photo_lib_palette);
        // Palette entry 8 is expected to draw 0xFF00BCD4, the colour checked below.
        palette.getChildAt(8).performClick();
        // The second value of BASIC_BRUSH1 is used as the brush button's view id.
        panel.findViewById(Constant.BASIC_BRUSH1[1]).performClick();
        panel.findViewById(R.id.draw_on_photo_lib_ok).performClick();
        idle();
        // OK removes the chooser and leaves painting on.
        assertEquals(0, panel.getChildCount());
        float y = canvas.getHeight() / 2f;
        // A horizontal stroke from x = 60 to 300 at mid height.
        touch.drag(60, y, 300, y);
        Bitmap drawn = shot();
        // Checks x = 80 to 278 every 2 px, well inside both ends of the stroke.
        for (int x = 80; x < 280; x += 2) {
            assertNear(0xFF00BCD4, drawn.getPixel(x, (int) y));
        }
        click(activity, R.id.imageViewUndoClick);
        // Undo removes the stroke at x = 180; redo puts it back.
        assertNotEquals(0xFF00BCD4, pixel(180, y));
        click(activity, R.id.imageViewRedoClick);
        assertNear(0xFF00BCD4, pixel(180, y));
        // The layout tab ends painting: its bar goes and a tap selects a block again.
        click(activity, R.id.tvChange);
        assertEquals(View.GONE, activity.findViewById(R.id.layouttopBarFreeHand).getVisibility());
        touch.tap(block(0).getRectBoundry().centerX(), block(0).getRectBoundry().centerY());
        // The tap selects block 0 again, so touches go to the grid and not to the brush.
        assertTrue(block(0).isActive());
    }

    @Test
    public void styleBarsChangeCollageOrSelectedBlock() throws Exception {
        CollageActivity activity = open(2);
        click(activity, R.id.tvStyle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.style_frame).getVisibility());
        SeekBar border = activity.findViewById(R.id.sbBorder), corner = activity.findViewById(R.id.sbConner);
        // The left block is the one with the smaller left edge, whatever its index.
        GridBlockInfo left = block(0).getRectBoundry().left < block(1).getRectBoundry().left ? block(0) : block(1);
        // Bounds from before the style changes; the pixel probes below are measured from these.
        RectF r = new RectF(left.getRectBoundry());
        // No block is selected yet, so both bars act on every block.
        border.setProgress(30);
        corner.setProgress(40);
        for (GridBlockInfo block : canvas.getImages()) {
            assertEquals(30, block.getPadding());
            assertEquals(40, block.getCornerRadius(), 0);
        }
        int color = colorOf(left.getImageItem());
        // The photo shows 25 px in from the old left edge, but not at 15 px, which the wider
        // border covers. The point 22 px in from the corner falls in the part cut off by a radius
        // of 40.
        assertNear(color, pixel(r.left + 25, r.centerY()));
        assertNotEquals(color, pixel(r.left + 15, r.centerY()));
        assertNotEquals(color, pixel(r.left + 22, r.top + 22));
        ((SeekBar) activity.findViewById(R.id.sbShadow)).setProgress(0);
        // With shadow set to 0 the 25 px point no longer matches the photo colour; shadow is set
        // back to 50 after.
        assertNotEquals(color, pixel(r.left + 25, r.centerY()));
        ((SeekBar) activity.findViewById(R.id.sbShadow)).setProgress(50);

        RectF one = block(1).getRectBoundry();
        // A tap selects block 1, and from then on the bars change only the selected block.
        touch.tap(one.centerX(), one.centerY());
        idle();
        assertTrue(block(1).isActive());
        border.setProgress(50);
        corner.setProgress(10);
        assertEquals(50, block(1).getPadding());
        assertEquals(10, block(1).getCornerRadius(), 0);
        // Block 0 keeps the 30 px border and the 40 px corner it got before the selection.
        assertEquals(30, block(0).getPadding());
        assertEquals(40, block(0).getCornerRadius(), 0);
    }

    @Test
    public void patternOrPickedImageBecomesBackground() throws Exception {
        CollageActivity activity = open(2);
        click(activity, R.id.tvPattern);
        // 4 px above block 0, inside the border, where the background shows.
        int y = (int) block(0).getRectBoundry().top - 4;
        option(activity, 2);
        assertEquals(patternAt(App.PATTERN[2], 4, y), pixel(4, y));
        option(activity, App.PATTERN.length - 1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // The result hands back photo 4, whose fill is COLORS[4].
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photos.get(4)));
        // The picked image loads asynchronously, so the test waits for an exact match with
        // COLORS[4].
        waitFor(() -> pixel(4, y) == COLORS[4]);
    }

    @Test
    public void stickerAddedMovedScaledRotatedAndDeleted() throws Exception {
        CollageActivity activity = open(2);
        click(activity, R.id.tvSticker);
        // Sticker 0 is placed at the canvas centre, where itemAt finds it.
        option(activity, 0);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        ImageObject sticker = (ImageObject) itemAt(cx, cy);
        assertFalse(sticker instanceof GridBlockInfo);
        // The drag moves the sticker's centre by (60, 40), checked to within 1 px.
        touch.drag(cx, cy, cx + 60, cy + 40);
        assertEquals(cx + 60, sticker.getCenterX(), 1);
        assertEquals(cy + 40, sticker.getCenterY(), 1);
        assertEquals(sticker, itemAt(cx + 60, cy + 40));
        float x = cx + 60, y = cy + 40;
        // The fingers go from 20 px apart on a horizontal line to 40 px apart on a vertical line.
        // The distance doubles, so the scale is 2, and the line turns by 90°, so the angle is π/2
        // either way.
        touch.pinch(new float[]{x - 10, y}, new float[]{x + 10, y}, new float[]{x, y - 20}, new float[]{x, y + 20});
        assertEquals(2, sticker.getScaleX(), 0.1);
        assertEquals(Math.PI / 2, Math.abs(sticker.getAngle()), 0.1);
        // A double tap on a sticker asks for confirmation. The negative button keeps the sticker
        // and the positive button deletes it.
        touch.doubleTap(x, y);
        idle();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(sticker, itemAt(x, y));
        touch.doubleTap(x, y);
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the delete, the point is a grid block or nothing.
        assertTrue(itemAt(x, y) instanceof GridBlockInfo || itemAt(x, y) == null);
    }

    /** Double-taps the block at r and picks Invert in the filter list. */
    private void invert(CollageActivity activity, RectF r) throws Exception {
        // A double tap on a block opens the filter view for that block.
        touch.doubleTap(r.centerX(), r.centerY());
        ViewGroup filters = activity.findViewById(R.id.scrlView);
        // Waits until the view is visible and every filter preview has been added, so the Invert
        // child exists.
        waitFor(() -> activity.findViewById(R.id.view_filter).getVisibility() == View.VISIBLE
                && ((ViewGroup) filters.getChildAt(0)).getChildCount() == App.filtersList.length);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(App.FILTERS.INVERT.ordinal()).performClick();
        // Filtering shows a dialog; it is done when that dialog has been shown and has closed
        // again.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapSelectsBlockDoubleTapFiltersIt() throws Exception {
        CollageActivity activity = open(2);
        RectF r = new RectF(block(0).getRectBoundry());
        int color = colorOf(block(0).getImageItem());
        // A tap selects only the block it hits.
        touch.tap(r.centerX(), r.centerY());
        idle();
        assertTrue(block(0).isActive());
        assertFalse(block(1).isActive());
        invert(activity, r);
        // Invert keeps alpha and flips RGB; for example 0xFFFF0000 becomes 0xFF00FFFF, which is
        // XOR with 0xFFFFFF.
        assertNear(0xFFFFFF ^ color, pixel(r.centerX(), r.centerY()));
        // 3 px in from the block's left edge is inverted too, so the filter covers the whole
        // block.
        assertNear(0xFFFFFF ^ color, pixel(r.left + 3, r.centerY()));
        // The other block is left as it was.
        assertNear(colorOf(block(1).getImageItem()), pixel(block(1).getRectBoundry().centerX(), block(1).getRectBoundry().centerY()));
        click(activity, R.id.imageVieweffectDone);
        // Done closes the filter view and brings back the bottom bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_bottombar_collage).getVisibility());
    }

    @Test
    public void droppedPhotoSwapsAndIsTheOneFiltered() throws Exception {
        CollageActivity activity = open(2);
        RectF a = new RectF(block(0).getRectBoundry()), b = new RectF(block(1).getRectBoundry());
        int colorA = colorOf(block(0).getImageItem()), colorB = colorOf(block(1).getImageItem());
        // Dropping block 0's photo on block 1's centre swaps the two photos.
        touch.drag(a.centerX(), a.centerY(), b.centerX(), b.centerY());
        assertNear(colorB, pixel(a.centerX(), a.centerY()));
        assertNear(colorA, pixel(b.centerX(), b.centerY()));
        // The filter then applies to the photo now shown in a, which is B's, and b stays as it
        // was.
        invert(activity, a);
        assertNear(0xFFFFFF ^ colorB, pixel(a.centerX(), a.centerY()));
        assertNear(colorA, pixel(b.centerX(), b.centerY()));
    }

    @Test
    public void draggingControlPointResizesBlock() throws Exception {
        open(2);
        // Tries each block in turn until it finds an active control point.
        for (GridBlockInfo block : canvas.getImages()) {
            RectF r = block.getRectBoundry();
            // A tap selects the block, and that shows its control points.
            touch.tap(r.centerX(), r.centerY());
            idle();
            for (ControlPoint p : new ControlPoint[]{block.controlPoint1, block.controlPoint2, block.controlPoint3, block.controlPoint4}) {
                // Inactive points are skipped; only the first active point is dragged.
                if (!p.isActive) continue;
                RectF before = new RectF(r);
                // Points 1 and 3 are dragged along x and points 2 and 4 along y, always 12 px into
                // the block, so one side shrinks by 12.
                float dx = p == block.controlPoint1 ? 12 : p == block.controlPoint3 ? -12 : 0;
                float dy = p == block.controlPoint2 ? 12 : p == block.controlPoint4 ? -12 : 0;
                float px = p.x, py = p.y;
                touch.drag(px, py, px + dx, py + dy);
                // r is the block's live rectangle, not a copy, so it shows the resize; before
                // holds the old size.
                assertEquals(before.width() - Math.abs(dx), r.width(), 1);
                assertEquals(before.height() - Math.abs(dy), r.height(), 1);
                // Halfway along the drag is now outside the photo.
                assertNotEquals(colorOf(block.getImageItem()), pixel(px + dx / 2, py + dy / 2));
                return;
            }
        }
        // Reached only when no block has an active point.
        throw new AssertionError("no draggable control point");
    }

    @Test
    public void saveStoresCollageAndOpensShare() throws Exception {
        CollageActivity activity = open(2);
        RectF r = block(0).getRectBoundry();
        // Selects block 0 first, so the save is done while a selection frame is showing.
        touch.tap(r.centerX(), r.centerY());
        click(activity, R.id.btn_save);
        // Saving runs off the main thread; the test waits for it to start the share screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ImageItem saved = share.getParcelableExtra("key_image");
        assertNotEquals(photos.size(), photos.indexOf(saved.uri));
        Bitmap png = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(saved.uri));
        // The saved PNG is the w×w square alone, so canvas y values move up by top.
        int top = (canvas.getHeight() - canvas.getWidth()) / 2;
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getWidth(), png.getHeight());
        assertNear(colorOf(block(0).getImageItem()), png.getPixel((int) r.centerX(), (int) r.centerY() - top));
        int[] pixels = new int[png.getWidth() * png.getHeight()];
        png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        // The two photos used are red and green, so pure blue in the output could come only from
        // the selection frame.
        for (int p : pixels) {
            assertNotEquals("the selected block's frame", Color.BLUE, p);
        }
        // The share screen must get through setup with this intent.
        Robolectric.buildActivity(ShareActivity.class, share).setup();
    }

    @Test
    public void guideUntilDontShowAgainAndBackTwiceLeaves() throws Exception {
        // The guide shows on the first open, with "don't show again" left unchecked; it shows
        // again on the second open, where the box gets checked.
        for (boolean keep : new boolean[]{false, true}) {
            CollageActivity activity = open(2);
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            ((CheckBox) guide.findViewById(R.id.cb_dnsa)).setChecked(keep);
            guide.findViewById(R.id.btn_got_it).performClick();
            assertFalse(guide.isShowing());
        }
        // Clears the record of the latest dialog, so a null below means the third open showed no
        // guide.
        ShadowDialog.reset();
        CollageActivity activity = open(2);
        assertNull(ShadowDialog.getLatestDialog());

        // The first back only shows the hint toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.msg_double_tap_to_back), ShadowToast.getTextOfLatestToast());
        // 2100 ms later the window is over, so the next back only hints again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second back inside the window finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
