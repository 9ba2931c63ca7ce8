/*
 * Checks two canvas rules: which object a touch hits, and how a control point moves for each
 * resize direction. The hit test builds a two-block grid on a 600 x 600 view, then stacks two
 * stickers and later a rotated strip on top. At each point it expects the topmost sticker,
 * otherwise the grid block underneath, and null outside everything. The second test offsets new
 * control points by (10, 5) and expects only the axes allowed by their direction to move.
 */
package com.ralroza.photocollage.collage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.Touches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CanvasRulesTest {

    /**
     * Wraps a single ACTION_DOWN at (x, y) in a PointInfo, the form getDraggableObjectAtPoint
     * takes. The event is recycled once set has read it.
     */
    private static CustomTouch.PointInfo at(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        CustomTouch.PointInfo point = new CustomTouch.PointInfo();
        point.set(event);
        event.recycle();
        return point;
    }

    @Test
    public void topmostStickerThenBlockIsHit() {
        AppCompatActivity activity = Touches.activity();
        StickerView view = new StickerView(activity);
        Touches.host(view, 600, 600);
        List<GridBlockInfo> blocks = StickerViewTest.loadGrid(activity, view);
        ImageObject lower = new ImageObject(StickerViewTest.solid(60, 60, Color.GREEN), activity.getResources());
        ImageObject upper = new ImageObject(StickerViewTest.solid(60, 60, Color.YELLOW), activity.getResources());
        for (ImageObject sticker : new ImageObject[]{lower, upper}) {
            // The stickers are added in this order, and the hits below expect upper to sit above
            // lower.
            view.initStickerOrText(sticker);
        }
        // Centred at x 150 and 180 at scale 1, the 60 px stickers span 120–180 and 150–210. Point
        // x 170 lies in both and must hit upper, while x 125 lies only in lower.
        lower.load(activity.getResources(), 150, 300, 1);
        upper.load(activity.getResources(), 180, 300, 1);

        assertSame(upper, view.getDraggableObjectAtPoint(at(170, 300)));
        assertSame(lower, view.getDraggableObjectAtPoint(at(125, 300)));
        // (100, 100) misses both stickers and falls in the left block, and (450, 300) falls in the
        // right block.
        assertSame(blocks.get(0), view.getDraggableObjectAtPoint(at(100, 100)));
        assertSame(blocks.get(1), view.getDraggableObjectAtPoint(at(450, 300)));
        // A quarter turn: the 120 x 30 strip now stands upright.
        ImageObject strip = new ImageObject(StickerViewTest.solid(120, 30, Color.GREEN), activity.getResources());
        view.initStickerOrText(strip);
        strip.load(activity.getResources(), 450, 300, 1);
        ImageObject.PositionAndScale turn = new ImageObject.PositionAndScale();
        // Angle π/2 turns the strip about (450, 300), so it spans y 240–360 but only x 435–465.
        turn.set(450, 300, true, 1, false, 1, 1, true, (float) Math.PI / 2);
        strip.setPos(turn);
        // (450, 350) is 50 px below the centre. It lies inside the upright strip but would lie
        // outside the unturned one, which reaches only 15 px up and down.
        assertSame(strip, view.getDraggableObjectAtPoint(at(450, 350)));
        // (500, 300) is 50 px right of the centre, beyond the upright strip's 15 px half-width, so
        // the block underneath is hit.
        assertSame(blocks.get(1), view.getDraggableObjectAtPoint(at(500, 300)));
        // y 700 is below the 600 px view and every object, so nothing is hit.
        assertNull(view.getDraggableObjectAtPoint(at(300, 700)));
    }

    @Test
    public void controlPointMovesAlongItsResizeDirection() {
        // Each row pairs with a direction. Both moves x and y, horizontal moves only x, vertical
        // moves only y, and any other value (7 here) moves neither.
        float[][] expected = {{10, 5}, {10, 0}, {0, 5}, {0, 0}};
        int[] directions = {ResizeDirection.both, ResizeDirection.horizontal, ResizeDirection.vertical, 7};
        for (int i = 0; i < directions.length; i++) {
            ControlPoint point = new ControlPoint();
            point.resizeDirection = directions[i];
            // The expected rows assume the point starts at (0, 0), so its coordinates afterwards
            // show exactly the allowed movement.
            point.offsetControlPoint(10, 5);
            assertEquals("x, direction " + directions[i], expected[i][0], point.x, 0);
            assertEquals("y, direction " + directions[i], expected[i][1], point.y, 0);
        }
    }
}
