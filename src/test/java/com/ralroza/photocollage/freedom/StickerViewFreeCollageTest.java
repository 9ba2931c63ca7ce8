package com.ralroza.photocollage.freedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.asynctask.LoadImage;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic1View;
import com.ralroza.photocollage.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewFreeCollageTest {
    private StickerViewFreeCollage view;

    static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private int pixel(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** Places a photo unturned at (x, y) and scale 1. */
    private static void place(Image image, float x, float y) {
        Image.PositionAndScale pos = new Image.PositionAndScale();
        pos.set(x, y, true, 1, false, 1, 1, true, 0);
        image.setPos(pos);
    }

    @Test
    public void photosStickersAndPaint() throws Exception {
        AppCompatActivity activity = Touches.activity();
        view = new StickerViewFreeCollage(activity);
        Touches.host(view, 600, 600);
        Touches touch = new Touches(view);
        List<Object> doubleTaps = new ArrayList<>();
        view.setOnTapListener((img, info) -> doubleTaps.add(img));

        List<ImageItem> items = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(activity.getFilesDir(), color + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                solid(100, 100, color).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items.add(new ImageItem(null, file.getPath()));
        }
        new LoadImage(activity, view, null, items, null, 1).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.getImages().size());
        Image red = (Image) view.getImages().get(0);
        Image blue = (Image) view.getImages().get(1);
        assertSame(items.get(0), red.getImageItem());
        // A first load drops each photo somewhere on the canvas, with a white border.
        assertTrue(red.getCenterX() > 0 && red.getCenterX() < 600 && red.getScaleX() > 0);
        place(red, 150, 150);
        place(blue, 400, 400);
        assertEquals(Color.RED, pixel(150, 150));
        assertEquals(Color.WHITE, pixel(150, 98));
        red.setBorderColor(Color.GREEN);
        assertEquals(Color.GREEN, pixel(150, 98));

        // Drag the red photo onto the blue one: it comes to the top.
        touch.drag(150, 150, 370, 370);
        assertSame(red, view.getImages().get(1));
        assertEquals(Color.RED, pixel(410, 410));
        assertEquals(370, red.getCenterX(), 0.5);
        // Pinch it to half the size, turned an eighth of a turn.
        touch.pinch(new float[]{330, 370}, new float[]{410, 370}, new float[]{355, 345}, new float[]{385, 395});
        assertEquals(Math.hypot(30, 50) / 80, red.getScaleX(), 0.01);
        assertEquals(Math.atan2(50, 30), red.getAngle(), 0.01);
        assertEquals(Color.BLUE, pixel(440, 440));

        // A sticker added as FreeCollageActivity does, then double-tapped and deleted.
        ImageObject sticker = new ImageObject(solid(40, 40, Color.YELLOW), activity.getResources());
        view.init(sticker);
        view.loadImages(activity, true, new int[]{80, 480});
        assertEquals(Color.YELLOW, pixel(100, 500));
        touch.doubleTap(100, 500);
        assertEquals(List.of(sticker), doubleTaps);
        view.delete(sticker);
        assertFalse(view.getImages().contains(sticker));
        assertNotEquals(Color.YELLOW, pixel(100, 500));

        Basic1View brush = new Basic1View();
        brush.setBrushType(BrushPreset.ID_BASIC_1);
        brush.setColor(Color.MAGENTA);
        brush.setStrokeWidth(20);
        view.setDrawingObject(brush);
        view.setFreHandDrawMode(true);
        touch.drag(50, 300, 250, 300);
        assertEquals(Color.MAGENTA, pixel(150, 300));
        view.onClickUndo();
        assertNotEquals(Color.MAGENTA, pixel(150, 300));
        view.onClickRedo();
        assertEquals(Color.MAGENTA, pixel(150, 300));
    }
}
