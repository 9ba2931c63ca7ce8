/*
 * Robolectric tests of the free collage canvas. They cover which object a touch takes and how the
 * list order changes, where loadImages places a newly added text or sticker, and that
 * FilterAsyncTask adds its image only once the main looper runs. Objects are registered with
 * init() and then placed by one of two loadImages overloads: one takes a point, the other a target
 * rectangle. getImages() is the live list, in the order the assertions read.
 */
package com.ralroza.photocollage.freedom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.asynctask.FilterAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeCanvasRulesTest {

    /**
     * Returns a bitmap filled with one colour, so the sizes and colours of objects are known
     * exactly.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void stickerWinsTouchAndTouchedObjectComesToTop() {
        AppCompatActivity activity = Touches.activity();
        StickerViewFreeCollage view = new StickerViewFreeCollage(activity);
        Touches.host(view, 600, 600);
        ImageObject sticker = new ImageObject(solid(40, 40, Color.YELLOW), activity.getResources());
        // The sticker is placed with the point overload at (80, 80), so as a 40x40 object it
        // covers roughly 80..120 on each axis.
        view.init(sticker);
        view.loadImages(activity, true, new int[]{80, 80});
        Image back = new Image(solid(100, 100, Color.RED), activity.getResources());
        view.init(back);
        // Both photos are fitted into the same 300x300 rectangle, so they overlap everywhere.
        view.loadImages(activity, new RectF(0, 0, 300, 300));
        Image front = new Image(solid(100, 100, Color.BLUE), activity.getResources());
        view.init(front);
        view.loadImages(activity, new RectF(0, 0, 300, 300));
        Touches touch = new Touches(view);

        // The sticker lies under both photos in the list, yet a touch on it takes it.
        touch.send(MotionEvent.ACTION_DOWN, 400, 100, 100);
        // The sticker was added first, yet the list already ends with it, and touching it leaves
        // that order unchanged.
        assertEquals(List.of(back, front, sticker), view.getImages());
        touch.send(MotionEvent.ACTION_UP, 10, 100, 100);
        assertEquals(List.of(back, front, sticker), view.getImages());
        // Where the photos overlap, the later one is taken and goes on top.
        touch.tap(250, 250);
        // At (250, 250) both photos are hit; front, the later of the two, is taken and moved to
        // the end.
        assertEquals(List.of(back, sticker, front), view.getImages());
        view.getImages().remove(front);
        // Moving front to index 0 makes back the later photo, so the next tap picks back. The
        // choice follows list order, not which photo was touched last.
        view.getImages().add(0, front);
        touch.tap(250, 250);
        assertEquals(List.of(front, sticker, back), view.getImages());
        // A touch on nothing leaves the order.
        touch.tap(550, 550);
        // (550, 550) lies outside both photos (0..300) and the sticker, so nothing moves.
        assertEquals(List.of(front, sticker, back), view.getImages());
    }

    @Test
    public void loadWithoutTextureLoadsTheNewEntryTextToo() {
        AppCompatActivity activity = Touches.activity();
        StickerViewFreeCollage view = new StickerViewFreeCollage(activity);
        Touches.host(view, 600, 600);
        TextObject text = new TextObject(solid(40, 20, Color.BLACK), activity.getResources());
        view.init(text);
        view.loadImages(activity, false, new int[]{80, 80});
        // A 40x20 text loaded at (80, 80) is centred at (100, 90), so the point is its top-left
        // corner: 80 + 40/2 and 80 + 20/2.
        assertEquals(100, text.getCenterX(), 0);
        assertEquals(90, text.getCenterY(), 0);
        // A new sticker after a photo's entry: the sticker is the one loaded.
        view.getImages().clear();
        view.init(new ImageObject(solid(40, 40, Color.RED), activity.getResources()));
        ImageObject sticker = new ImageObject(solid(40, 40, Color.YELLOW), activity.getResources());
        view.init(sticker);
        view.loadImages(activity, false, new int[]{200, 300});
        // Only the last object given to init() is placed: 200 + 40/2 = 220 and 300 + 40/2 = 320.
        assertEquals(220, sticker.getCenterX(), 0);
        assertEquals(320, sticker.getCenterY(), 0);
    }

    @Test
    public void filteredImageJoinsTheCanvasOnTheMainThread() throws Exception {
        AppCompatActivity activity = Touches.activity();
        StickerViewFreeCollage view = new StickerViewFreeCollage(activity);
        Touches.host(view, 600, 600);
        File file = new File(activity.getCacheDir(), "filtered.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(100, 100, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // get() waits for the background work to finish, yet the canvas is still empty. The image
        // is added only when the main looper runs the posted result, with the white border colour
        // passed to the task.
        new FilterAsyncTask(activity, view, Color.WHITE).execute(file.getPath()).get();
        assertEquals(0, view.getImages().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getImages().size());
        assertEquals(Color.WHITE, ((Image) view.getImages().get(0)).getBorderColor());
    }
}
