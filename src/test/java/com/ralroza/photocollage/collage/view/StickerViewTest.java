package com.ralroza.photocollage.collage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.untility.JsonLoader;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic1View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private AppCompatActivity activity;
    private StickerView view;
    private Touches touch;
    private final List<Object> clicks = new ArrayList<>();
    private final List<Object> doubleTaps = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Touches.activity();
        view = new StickerView(activity);
        Touches.host(view, 600, 600);
        touch = new Touches(view);
        // Reacts to clicks as CollageActivity does.
        view.setOnLongClickListener(new StickerView.ClickListener() {
            @Override
            public void onClickListener(Object obj, CustomTouch.PointInfo info) {
                clicks.add(obj);
                view.deActivateAllItems();
                if (obj instanceof GridBlockInfo) {
                    ((GridBlockInfo) obj).setActive(true);
                } else {
                    view.setResizeMode(false);
                }
            }

            @Override
            public void onDoubletapListener(Object obj, CustomTouch.PointInfo info) {
                doubleTaps.add(obj);
            }
        });
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Two side-by-side blocks from the first two-photo layout: red left, blue right. */
    static List<GridBlockInfo> loadGrid(AppCompatActivity activity, StickerView view) {
        JsonLoader loader = new JsonLoader();
        FrameInfo info = loader.convertPointAsPerRequiredSize(
                loader.getBlockControlMovingPoints(activity, "rectangle", "category2", 0), 600, 600, 0, 0);
        view.setFrameClipRect(new RectF(0, 0, 600, 600));
        List<GridBlockInfo> blocks = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            GridBlockInfo block = new GridBlockInfo(solid(100, 100, colors[i]), activity.getResources());
            block.loadGridBlock(activity.getResources(), info.controlPoints.get(i), 1000, 1000);
            view.init(block);
            view.loadImages(activity, block.getCenterX(), block.getCenterY(), block.getRectBoundry());
            blocks.add(block);
        }
        return blocks;
    }

    private int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void collageOfBlocksStickersAndPaint() {
        List<GridBlockInfo> blocks = loadGrid(activity, view);
        // Each photo covers its 300 x 600 block (drawn 600 x 600) but shows only inside it.
        assertEquals(Color.RED, pixel(280, 300));
        assertEquals(Color.BLUE, pixel(320, 300));

        touch.tap(150, 300);
        assertSame(blocks.get(0), clicks.get(clicks.size() - 1));
        assertTrue(blocks.get(0).isActive());
        touch.doubleTap(450, 300);
        assertEquals(List.of(blocks.get(1)), doubleTaps);

        // Block 0's right-edge point, after a tap selects the block: drag it 50 px left.
        touch.tap(150, 300).drag(300, 300, 250, 300);
        assertEquals(250, blocks.get(0).getRectBoundry().right, 1);
        assertEquals(Color.BLACK, pixel(275, 300));
        // Steps that would overlap the neighbour are refused.
        touch.drag(250, 300, 400, 300);
        assertTrue(blocks.get(0).getRectBoundry().right < 300);
        assertEquals(300, blocks.get(1).getRectBoundry().left, 0);

        assertEquals(Color.RED, pixel(8, 8));
        view.setCornerAngle(60);
        assertEquals(Color.BLACK, pixel(8, 8));
        view.setBlockPadding(20);
        assertEquals(Color.BLACK, pixel(10, 300));
        assertEquals(Color.RED, pixel(30, 300));
        view.setScaleFactor(0.5f);
        assertEquals(Color.BLACK, pixel(120, 300));
        view.setScaleFactor(1);

        // A sticker: dragged, then pinched to twice the size and turned a quarter.
        ImageObject sticker = new ImageObject(solid(60, 60, Color.GREEN), activity.getResources());
        view.initStickerOrText(sticker);
        view.loadStickerOrText(activity, true, new int[]{300, 300});
        assertEquals(Color.GREEN, pixel(300, 300));
        touch.drag(300, 300, 350, 320);
        assertEquals(350, sticker.getCenterX(), 0.5);
        assertEquals(320, sticker.getCenterY(), 0.5);
        touch.pinch(new float[]{330, 320}, new float[]{370, 320}, new float[]{350, 280}, new float[]{350, 360});
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, sticker.getAngle(), 0.01);
        assertEquals(Color.GREEN, pixel(350, 370));
        touch.doubleTap(350, 320);
        assertSame(sticker, doubleTaps.get(doubleTaps.size() - 1));
        view.delete((Object) sticker);
        assertNotEquals(Color.GREEN, pixel(350, 320));

        // Painting with a brush, then undo and redo.
        Basic1View brush = new Basic1View();
        brush.setBrushType(BrushPreset.ID_BASIC_1);
        brush.setColor(Color.YELLOW);
        brush.setStrokeWidth(20);
        view.setDrawingObject(brush);
        view.setFreHandDrawMode(true);
        touch.drag(100, 100, 200, 100);
        assertEquals(Color.YELLOW, pixel(150, 100));
        view.onClickUndo();
        assertFalse(pixel(150, 100) == Color.YELLOW);
        view.onClickRedo();
        assertEquals(Color.YELLOW, pixel(150, 100));
    }
}
