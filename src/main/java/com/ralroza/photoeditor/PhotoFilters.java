/*
 * Maps a filter id to a new bitmap built in one of four ways: a ColorMatrix drawn through a Paint,
 * a 256-entry lookup table per channel, a per-pixel function over the ARGB int array, or a Matrix
 * transform. Some filters chain two of these, as Documentary and Lomish do with vignette. The
 * helpers share clamp so every computed channel ends in 0..255.
 */
package com.ralroza.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * The editor's photo filters, computed on the photo's bitmap. Ids are the positions of the
 * editor's filter list: 0 Original, 1 Auto fix, 2 Black white, 3 Brightness, 4 Contrast,
 * 5 Cross process, 6 Documentary, 7 Dual tone, 8 Fill light, 9 Fish eye, 10 Flip vertical,
 * 11 Flip horizontal, 12 Grain, 13 Gray scale, 14 Lomish, 15 Negative, 16 Posterize, 17 Rotate,
 * 18 Saturate, 19 Sepia, 20 Sharpen, 21 Temperature, 22 Tint, 23 Vignette.
 */
final class PhotoFilters {

    private PhotoFilters() {
    }

    /** Returns a new bitmap, or src itself for Original and unknown ids. */
    static Bitmap apply(Bitmap src, int filter) {
        switch (filter) {
            case 1:
                return autoFix(src);
            case 2:
                return map(src, (x, y, c) -> {
                    // Luma is shifted down by 64 and doubled: pure red has luma 76, giving (76 -
                    // 64) * 2 = 24; luma 64 or less turns black and 192 or more white.
                    int v = clamp((luma(c) - 64) * 2);
                    return Color.argb(Color.alpha(c), v, v, v);
                });
            case 3:
                return colorMatrix(src, scale(1.4f, 1.4f, 1.4f));
            case 4:
                return colorMatrix(src, contrast(1.6f));
            case 5:
                return crossProcess(src);
            case 6:
                return vignette(colorMatrix(src, saturation(0)), 0.6f);
            case 7:
                return map(src, (x, y, c) -> {
                    // Luma picks a point between two fixed colours: black maps to the first
                    // triple, white to the second.
                    float t = luma(c) / 255f;
                    return Color.argb(Color.alpha(c), lerp(0x1A, 0xFF, t), lerp(0x23, 0xEB, t), lerp(0x7E, 0x3B, t));
                });
            case 8:
                // Gamma 0.6 lifts the darks most: 64 becomes 111, while 0 and 255 stay.
                return lut(src, curve(v -> 255 * Math.pow(v / 255.0, 0.6)));
            case 9:
                return fishEye(src);
            case 10:
                // Scale -1 on y mirrors top to bottom; createBitmap moves the result back into
                // place.
                return transform(src, 1, -1, 0);
            case 11:
                return transform(src, -1, 1, 0);
            case 12:
                return grain(src);
            case 13:
                return colorMatrix(src, saturation(0));
            case 14:
                ColorMatrix lomo = contrast(1.3f);
                lomo.postConcat(saturation(1.5f));
                return vignette(colorMatrix(src, lomo), 0.8f);
            case 15:
                return colorMatrix(src, new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0}));
            case 16:
                // four levels a channel
                return lut(src, curve(v -> Math.round(v / 255.0 * 3) * 85));
            case 17:
                // A 90 degree turn swaps the bitmap's width and height.
                return transform(src, 1, 1, 90);
            case 18:
                return colorMatrix(src, saturation(2f));
            case 19:
                return colorMatrix(src, new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0}));
            case 20:
                return sharpen(src);
            case 21:
                // warmer: more red, less blue
                return colorMatrix(src, scale(1.2f, 1f, 0.8f));
            case 22:
                // a fifth of the way towards magenta
                return colorMatrix(src, new ColorMatrix(new float[]{
                        0.8f, 0, 0, 0, 51,
                        0, 0.8f, 0, 0, 0,
                        0, 0, 0.8f, 0, 51,
                        0, 0, 0, 1, 0}));
            case 23:
                return vignette(src, 0.8f);
            default:
                return src;
        }
    }

    private interface PixelMap {
        int map(int x, int y, int color);
    }

    private interface Curve {
        double at(int value);
    }

    private static int[] pixels(Bitmap src) {
        int[] px = new int[src.getWidth() * src.getHeight()];
        src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return px;
    }

    private static Bitmap bitmap(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static Bitmap map(Bitmap src, PixelMap f) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = f.map(x, y, px[y * w + x]);
            }
        }
        return bitmap(px, w, h);
    }

    private static int clamp(double v) {
        // Rounds and clamps into 0..255: -3 gives 0 and 300 gives 255.
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    private static int luma(int c) {
        return Math.round(0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
    }

    private static int lerp(int a, int b, float t) {
        return clamp(a + (b - a) * t);
    }

    private static int[] curve(Curve f) {
        int[] table = new int[256];
        // Tabulates f once for every channel value, clamped, so lut only indexes per pixel.
        for (int i = 0; i < 256; i++) table[i] = clamp(f.at(i));
        return table;
    }

    private static Bitmap lut(Bitmap src, int[] table) {
        return lut(src, table, table, table);
    }

    private static Bitmap lut(Bitmap src, int[] r, int[] g, int[] b) {
        return map(src, (x, y, c) ->
                Color.argb(Color.alpha(c), r[Color.red(c)], g[Color.green(c)], b[Color.blue(c)]));
    }

    private static Bitmap colorMatrix(Bitmap src, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(r, g, b, 1);
        return cm;
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(s);
        return cm;
    }

    /** Spreads the values away from mid-grey by factor c. */
    private static ColorMatrix contrast(float c) {
        // The offset keeps 128 fixed: with c = 1.6 it is -76.8, so 128 stays 128 and 200 becomes
        // 243.2.
        float t = 128 * (1 - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }

    private static Bitmap transform(Bitmap src, float sx, float sy, float degrees) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        m.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    /** Stretches each channel so that its darkest and brightest values (0.5 % cut) span 0..255. */
    private static Bitmap autoFix(Bitmap src) {
        int[] px = pixels(src);
        int[][] hist = new int[3][256];
        for (int c : px) {
            hist[0][Color.red(c)]++;
            hist[1][Color.green(c)]++;
            hist[2][Color.blue(c)]++;
        }
        // 0.5 percent of the pixels: a 100 x 100 photo cuts 50 at each end of each channel.
        int cut = px.length / 200;
        int[][] tables = new int[3][];
        for (int ch = 0; ch < 3; ch++) {
            int lo = 0, hi = 255, n = 0;
            while (lo < 255 && (n += hist[ch][lo]) <= cut) lo++;
            n = 0;
            while (hi > 0 && (n += hist[ch][hi]) <= cut) hi--;
            final int low = lo, range = hi - lo;
            // Values between lo and hi stretch to 0..255 and those outside clamp: lo 20, hi 220
            // maps 120 to 127.5, rounded to 128. A channel whose range is 0 or less is left as it
            // is.
            tables[ch] = curve(v -> range <= 0 ? v : (v - low) * 255.0 / range);
        }
        return lut(src, tables[0], tables[1], tables[2]);
    }

    /** Film cross-processing: red and green gain contrast; blue lifts in shadows, drops in highlights. */
    private static Bitmap crossProcess(Bitmap src) {
        // S-curve: t = 0.25 gives about 32 and t = 0.75 about 223, so darks darken and lights
        // brighten.
        int[] s = curve(v -> {
            double t = v / 255.0;
            return 255 * (t < 0.5 ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t));
        });
        // Green takes half the S-curve: 64 becomes (64 + 32) / 2 = 48.
        int[] g = curve(v -> (v + s[v]) / 2.0);
        // Blue spans 51..204 instead of 0..255.
        int[] b = curve(v -> 0.6 * v + 51);
        return lut(src, s, g, b);
    }

    /** Darkens towards the corners; the centre keeps its colour. */
    private static Bitmap vignette(Bitmap src, float strength) {
        float cx = src.getWidth() / 2f, cy = src.getHeight() / 2f;
        // Half the diagonal, so a corner lies at distance about 1.
        float radius = (float) Math.hypot(cx, cy);
        return map(src, (x, y, c) -> {
            float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / radius;
            // Nothing darkens within 0.3 of that distance; beyond, t rises to 1 at the corner.
            float t = Math.max(0, Math.min(1, (d - 0.3f) / 0.7f));
            // Smoothstep easing; at a corner f = 1 - strength, so strength 0.8 keeps a fifth of
            // the colour there.
            float f = 1 - strength * t * t * (3 - 2 * t);
            return Color.argb(Color.alpha(c), clamp(Color.red(c) * f), clamp(Color.green(c) * f),
                    clamp(Color.blue(c) * f));
        });
    }

    /** Barrel lens: inside the inscribed circle a point at radius r shows the source at r². */
    private static Bitmap fishEye(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        // Circle fitted to the shorter side; pixels outside it are copied unchanged.
        float cx = w / 2f, cy = h / 2f, radius = Math.min(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f - cx) / radius, dy = (y + 0.5f - cy) / radius;
                float r = (float) Math.hypot(dx, dy);
                int sx = x, sy = y;
                if (r < 1) {
                    // Sampling at r times the offset reads from nearer the centre, which magnifies
                    // it: r = 0.5 reads the source at 0.25 of the radius.
                    sx = Math.min(w - 1, Math.max(0, (int) (cx + dx * r * radius)));
                    sy = Math.min(h - 1, Math.max(0, (int) (cy + dy * r * radius)));
                }
                out[y * w + x] = in[sy * w + sx];
            }
        }
        return bitmap(out, w, h);
    }

    private static Bitmap grain(Bitmap src) {
        Random random = new Random();
        return map(src, (x, y, c) -> {
            // One offset in -40..40 for all three channels, so the noise brightens or darkens
            // without tinting; the unseeded Random gives new grain on each call.
            int n = random.nextInt(81) - 40;
            return Color.argb(Color.alpha(c), clamp(Color.red(c) + n), clamp(Color.green(c) + n),
                    clamp(Color.blue(c) + n));
        });
    }

    /** 3x3 kernel 5 at the centre, -1 at the four sides; edge pixels repeat outwards. */
    private static Bitmap sharpen(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        // Neighbours come from this separate copy of the source, so each result uses unfiltered
        // values.
        int[] in = pixels(src);
        return map(src, (x, y, c) -> {
            int l = in[y * w + Math.max(0, x - 1)], r = in[y * w + Math.min(w - 1, x + 1)];
            int u = in[Math.max(0, y - 1) * w + x], d = in[Math.min(h - 1, y + 1) * w + x];
            // The weights sum to 1, so flat areas keep their colour: 5 * 100 - 4 * 100 = 100.
            return Color.argb(Color.alpha(c),
                    clamp(5 * Color.red(c) - Color.red(l) - Color.red(r) - Color.red(u) - Color.red(d)),
                    clamp(5 * Color.green(c) - Color.green(l) - Color.green(r) - Color.green(u) - Color.green(d)),
                    clamp(5 * Color.blue(c) - Color.blue(l) - Color.blue(r) - Color.blue(u) - Color.blue(d)));
        });
    }
}
