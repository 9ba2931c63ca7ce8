package com.ralroza.photocollage.drawlib.brushstyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;

import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic1View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.drawlib.genericbrushstyles.HeartEffectGenericClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SvgToPathTest {

    private static void assertBounds(String d, float left, float top, float right, float bottom) {
        RectF b = new RectF();
        PathParser.doPath(d).computeBounds(b, true);
        assertEquals(d, new RectF(left, top, right, bottom).toShortString(), b.toShortString());
    }

    /**
     * Absolute and relative commands, implicit line-tos after a move, H/V, numbers run together
     * ("10-5", "1.5.5"), exponents and an arc each give the path the right bounds.
     */
    @Test
    public void pathDataGivesPathWithRightBounds() {
        assertBounds("M10 20L30 20 30 60Z", 10, 20, 30, 60);
        assertBounds("m10,10h20v30l-10-5z", 10, 10, 30, 40);
        assertBounds("M10 10 40 10 40 50", 10, 10, 40, 50);
        assertBounds("M1.5.5L10-5", 1.5f, -5, 10, 0.5f);
        assertBounds("M1e1 0L2E1 1e1", 10, 0, 20, 10);
        assertBounds("M0 0H50V-20h-10v5", 0, -20, 50, 0);
        // Half circle of radius 10 from (0, 0) to (20, 0), swept through (10, -10).
        assertBounds("M0 0A10 10 0 0 1 20 0", 0, -10, 20, 0);
    }

    private static void assertPointAt(String d, float share, float x, float y) {
        PathMeasure m = new PathMeasure(PathParser.doPath(d), false);
        float[] pos = new float[2];
        m.getPosTan(m.getLength() * share, pos, null);
        assertEquals(d, x, pos[0], 0.5f);
        assertEquals(d, y, pos[1], 0.5f);
    }

    /**
     * Q draws the quadratic curve (from (0, 0) over (10, 20) to (20, 0) it is symmetric, its middle
     * at (10, 10)); T continues with the control point mirrored, so it runs through (30, -10).
     */
    @Test
    public void quadraticCommandsDrawQuadraticCurves() {
        assertPointAt("M0 0Q10 20 20 0", 0.5f, 10, 10);
        assertPointAt("M0 0q10 20 20 0t20 0", 0.75f, 30, -10);
    }

    private static PathInfo read(String svg) {
        return SvgToPath.getSVGFromInputStream(
                new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The size comes from width/height, else from the viewBox, else from the paths themselves
     * (which are then moved to the origin); every path element is joined into the shape.
     */
    @Test
    public void svgDocumentGivesSizeAndJoinedPaths() {
        PathInfo sized = read("<svg width=\"24px\" height=\"30\"><path d=\"M2 2L4 4\"/></svg>");
        assertEquals(24, sized.getWidth(), 0);
        assertEquals(30, sized.getHeight(), 0);

        PathInfo boxed = read("<svg viewBox=\"0 0 16 8\"><path d=\"M2 2L4 4\"/></svg>");
        assertEquals(16, boxed.getWidth(), 0);
        assertEquals(8, boxed.getHeight(), 0);

        PathInfo measured = read("<svg><g><path d=\"M5 5L10 6\"/></g><path d=\"M8 20L7 7\"/></svg>");
        assertEquals(5, measured.getWidth(), 0);
        assertEquals(15, measured.getHeight(), 0);
        Path moved = new Path();
        measured.transform(new Matrix(), moved);
        RectF b = new RectF();
        moved.computeBounds(b, true);
        assertEquals(new RectF(0, 0, 5, 15).toShortString(), b.toShortString());

        assertEquals(null, read("not svg"));
    }

    /**
     * The preview shows the fixed bitmap for heart, star and random-triangle brushes, and the
     * brush's own sample stroke for the others.
     */
    @Test
    public void previewCanvasShowsBrushPreview() {
        PreviewCanvas preview = new PreviewCanvas(RuntimeEnvironment.getApplication());
        preview.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 700, 200);

        Drawing heart = new HeartEffectGenericClass(700, 200);
        heart.setBrushType(BrushPreset.ID_HEART);
        heart.setColor(Color.BLUE);
        preview.setDrawingObject(heart);
        // The heart placeholder is a pink oval centred in the view.
        assertEquals(0xFFE91E63, preview.getResultBitmap().getPixel(350, 100));

        Drawing line = new Basic1View();
        line.setBrushType(BrushPreset.ID_BASIC_1);
        line.setColor(Color.BLUE);
        line.setStrokeWidth(10);
        preview.setDrawingObject(line);
        Bitmap shown = preview.getResultBitmap();
        Bitmap own = line.getPreviewCanvasBitmap();
        int blue = 0;
        // The 620 x 140 sample is centred: its (x, y) lands on (x + 40, y + 30).
        for (int y = 0; y < own.getHeight(); y++) {
            for (int x = 0; x < own.getWidth(); x++) {
                if (own.getPixel(x, y) == Color.BLUE) {
                    assertEquals(Color.BLUE, shown.getPixel(x + 40, y + 30));
                    blue++;
                }
            }
        }
        assertTrue(blue > 1000);
    }
}
