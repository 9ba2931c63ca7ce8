package com.ralroza.photocollage.collage.untility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.beans.GridLayoutConstants;
import com.ralroza.photocollage.collage.view.ControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JsonLoader loader = new JsonLoader();

    /**
     * Every preview of every count has its entry, with one block per image, and once converted as
     * CollageActivity does (a square of the view's width, centred vertically) the blocks tile it.
     */
    @Test
    public void everyLayoutLoadsAndItsBlocksTileTheSquare() {
        for (int count = 2; count <= 6; count++) {
            String category = "category" + count;
            int previews = GridLayoutConstants.getLayoutPreviewArray(count).length;
            for (int pos = 0; pos < previews; pos++) {
                String where = category + "[" + pos + "]";
                assertNotNull(where, loader.getBlockControlPoints(context, "rectangle", category, pos));
                FrameInfo info = loader.getBlockControlMovingPoints(context, "rectangle", category, pos);
                assertEquals(where, count, info.controlPoints.size());
                assertTiles(where, loader.convertPointAsPerRequiredSize(info, 500, 500, 0, 150));
            }
            assertNull(category, loader.getBlockControlMovingPoints(context, "rectangle", category, previews));
            assertEquals(count, loader.getBlockControlMovingPoints(context, "rectangle", category).controlPoints.size());
        }
    }

    private static void assertTiles(String where, FrameInfo info) {
        RectF square = new RectF(0, 150, 500, 650);
        List<RectF> blocks = new ArrayList<>();
        float area = 0;
        for (List<ControlPoint> points : info.controlPoints) {
            assertEquals(where, 4, points.size());
            // left, top, right, bottom as GridBlockInfo reads them
            RectF block = new RectF(points.get(0).x, points.get(1).y, points.get(2).x, points.get(3).y);
            assertTrue(where + " " + block, block.width() >= 50 && block.height() >= 50);
            assertTrue(where + " " + block, square.contains(block));
            // an edge inside the square can be dragged, one on its border cannot
            assertEquals(where, block.left > 0, points.get(0).isActive);
            assertEquals(where, block.bottom < 649, points.get(3).isActive);
            for (RectF other : blocks) assertFalse(where, RectF.intersects(block, other));
            blocks.add(block);
            area += block.width() * block.height();
        }
        assertEquals(where, 500f * 500f, area, 1f);
    }
}
