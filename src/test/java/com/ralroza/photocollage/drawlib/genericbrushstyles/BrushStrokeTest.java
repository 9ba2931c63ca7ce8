package com.ralroza.photocollage.drawlib.genericbrushstyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class BrushStrokeTest {
    // The gradient brush lightens blue up to 255, which stays within 40 of this blue.
    private static final int COLOR = 0xFF2040E0;
    private static final int WIDTH = 12;

    /**
     * Every brush type the drawing views map to a class, set up as StickerView and
     * StickerViewFreeCollage set it up on touch-down, drives a stroke of down, moves and up, and
     * must paint its colour near the start, the middle and the end of the stroke. The star brush
     * picks a random colour per star, so for it any paint near the stroke counts.
     */
    @Test
    public void everyBrushPaintsItsColourAlongTheStroke() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Supplier<Drawing>> brushes = new LinkedHashMap<>();
        brushes.put("thick", ThickBrushGenericClass::new);
        brushes.put("sliced", SlicedGenericClass::new);
        brushes.put("triangle random", TrianglePathEffectGenericClass::new);
        brushes.put("multiple", MultipleStrokeGenericClass::new);
        brushes.put("star", () -> new StarEffectGenericClass(400, 300));
        brushes.put("heart", () -> new HeartEffectGenericClass(400, 300));
        brushes.put("circle", () -> {
            Drawing d = new GenericCircleEffectClass();
            d.setRadius(WIDTH);
            return d;
        });
        brushes.put("basic1", Basic1View::new);
        brushes.put("basic2", Basic2View::new);
        brushes.put("basic3", Basic3View::new);
        brushes.put("basic4", Basic4View::new);
        brushes.put("basic5", Basic5View::new);
        brushes.put("rainbow", RainbowView::new);
        brushes.put("gradient", () -> alpha(new GradientBrush()));
        brushes.put("neon", () -> alpha(new NeonBrush()));
        brushes.put("dash", () -> alpha(new DashBrush()));
        brushes.put("triangle", () -> alpha(new TriangleBrush()));
        brushes.put("special 2", () -> {
            Drawing d = alpha(new Special_Brush_2(context));
            d.setBrushCap(Paint.Cap.ROUND);
            return d;
        });

        for (Map.Entry<String, Supplier<Drawing>> entry : brushes.entrySet()) {
            Drawing brush = entry.getValue().get();
            brush.setColor(COLOR);
            brush.setStrokeWidth(WIDTH);
            // The stroke runs from (40, 100) to (360, 180) in steps of 20 along x.
            long t = 0;
            brush.onTouch(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
            for (int x = 60; x < 360; x += 20) {
                brush.onTouch(MotionEvent.obtain(0, t += 16, MotionEvent.ACTION_MOVE, x, yAt(x), 0));
            }
            brush.onTouch(MotionEvent.obtain(0, t + 16, MotionEvent.ACTION_UP, 360, 180, 0));

            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            brush.onDrawBrush(new Canvas(bitmap));
            boolean anyColour = entry.getKey().equals("star");
            for (int x : new int[]{40, 200, 340}) {
                assertTrue(entry.getKey() + " near x=" + x,
                        paintedNear(bitmap, x, yAt(x), anyColour));
            }
        }
    }

    /** A white gradient stroke stays opaque white: its lighter stops cannot pass white. */
    @Test
    public void gradientOfWhiteStaysWhite() {
        Drawing brush = alpha(new GradientBrush());
        brush.setColor(Color.WHITE);
        brush.setStrokeWidth(WIDTH);
        brush.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 100, 0));
        brush.onTouch(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 200, 100, 0));
        brush.onTouch(MotionEvent.obtain(0, 32, MotionEvent.ACTION_UP, 360, 100, 0));
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        brush.onDrawBrush(new Canvas(bitmap));
        for (int y = 95; y <= 105; y++) {
            assertEquals("y=" + y, Color.WHITE, bitmap.getPixel(150, y));
        }
    }

    private static Drawing alpha(Drawing brush) {
        brush.setAlpha(255);
        return brush;
    }

    private static int yAt(int x) {
        return 100 + (x - 40) / 4;
    }

    /**
     * True if a pixel within 30 px of (cx, cy) is mostly opaque and, unless anyColour, within 40
     * per channel of COLOR.
     */
    private static boolean paintedNear(Bitmap bitmap, int cx, int cy, boolean anyColour) {
        for (int y = cy - 30; y <= cy + 30; y++) {
            for (int x = cx - 30; x <= cx + 30; x++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) >= 64 && (anyColour
                        || Math.abs(Color.red(p) - Color.red(COLOR)) <= 40
                        && Math.abs(Color.green(p) - Color.green(COLOR)) <= 40
                        && Math.abs(Color.blue(p) - Color.blue(COLOR)) <= 40)) {
                    return true;
                }
            }
        }
        return false;
    }
}
