/*
 * Drives a StickerView hosted at 600 x 600 with simulated touches. It checks that resizing stops
 * at a neighbour and that removing a block or adding stickers affects only that item. setUp
 * installs a click listener that clears every selection, then selects a tapped grid block or turns
 * resize mode off for anything else. Because of this, a tap must select a block before its edge
 * can be dragged. loadGrid, which CanvasRulesTest also uses, builds the first two-photo layout at
 * full view size from solid red and blue bitmaps.
 */
package com.ralroza.photocollage.collage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.Touches;
import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.untility.JsonLoader;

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
                // Deselecting everything first leaves at most one item active after a click.
                view.deActivateAllItems();
                if (obj instanceof GridBlockInfo) {
                    ((GridBlockInfo) obj).setActive(true);
                } else {
                    // Any object that is not a grid block switches resize mode off.
                    view.setResizeMode(false);
                }
            }

            @Override
            public void onDoubletapListener(Object obj, CustomTouch.PointInfo info) {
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
        // With zero offsets and a 600 x 600 size, the layout fills the view, and the shared edge
        // lies at x 300 as the resize test expects.
        FrameInfo info = loader.convertPointAsPerRequiredSize(
                loader.getBlockControlMovingPoints(activity, "rectangle", "category2", 0), 600, 600, 0, 0);
        // The clip rectangle matches the whole view.
        view.setFrameClipRect(new RectF(0, 0, 600, 600));
        List<GridBlockInfo> blocks = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            GridBlockInfo block = new GridBlockInfo(solid(100, 100, colors[i]), activity.getResources());
            // The block takes its edges from its four converted control points.
            block.loadGridBlock(activity.getResources(), info.controlPoints.get(i), 1000, 1000);
            view.init(block);
            // The image is loaded at the block's own centre and bounds, so it sits within its
            // cell.
            view.loadImages(activity, block.getCenterX(), block.getCenterY(), block.getRectBoundry());
            blocks.add(block);
        }
        return blocks;
    }

    @Test
    public void aBlockIsNotResizedOverItsNeighbour() {
        List<GridBlockInfo> blocks = loadGrid(activity, view);
        // Block 0's right-edge point, after a tap selects the block: drag it 50 px left.
        touch.tap(150, 300).drag(300, 300, 250, 300);
        // A 1 px tolerance allows for rounding in the drag.
        assertEquals(250, blocks.get(0).getRectBoundry().right, 1);
        // Steps that would overlap the neighbour are refused.
        touch.drag(250, 300, 400, 300);
        assertTrue(blocks.get(0).getRectBoundry().right < 300);
        // The neighbour stays at exactly 300.
        assertEquals(300, blocks.get(1).getRectBoundry().left, 0);
    }

    @Test
    public void removingABlockOrAddingAStickerTouchesOnlyThatOne() {
        List<GridBlockInfo> blocks = loadGrid(activity, view);
        view.removeImageObject(blocks.get(0));
        // After the removal, block 1 is the only image left.
        assertEquals(List.of(blocks.get(1)), view.getImages());

        ImageObject first = new ImageObject(solid(20, 20, Color.RED), activity.getResources());
        ImageObject second = new ImageObject(solid(20, 20, Color.BLUE), activity.getResources());
        view.initStickerOrText(first);
        // Each sticker is placed at the centre given in the array, and placing the second must not
        // shift the first.
        view.loadStickerOrText(activity, false, new int[]{100, 100});
        view.initStickerOrText(second);
        view.loadStickerOrText(activity, false, new int[]{300, 200});
        assertEquals(100, first.getCenterX(), 0);
        assertEquals(300, second.getCenterX(), 0);
        assertEquals(200, second.getCenterY(), 0);
    }
}
