package com.ralroza.photocollage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * The pixel operations the Effects presets chain. Each returns a new ARGB_8888 bitmap of the
 * source's size and leaves the source untouched, so a preset may start two variants from one
 * source. Alpha is kept unless said otherwise. Levels are percent (-100..100) unless said
 * otherwise; layer levels and vignette levels are an opacity from 0 to 255.
 */
public class EffectsLib {

    /** Maps a 0..255 channel value; the result is rounded and clamped. */
    private interface Curve {
        float map(int c);
    }

    /** Applies one lookup table per colour channel. */
    private static class TableFilter extends PointFilter {
        private final int[] red, green, blue;

        TableFilter(Curve r, Curve g, Curve b) {
            red = table(r);
            green = table(g);
            blue = table(b);
        }

        private static int[] table(Curve curve) {
            int[] table = new int[256];
            for (int i = 0; i < 256; i++) {
                table[i] = Utils.clamp(Math.round(curve.map(i)));
            }
            return table;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            return (rgb & 0xff000000) | red[(rgb >> 16) & 0xff] << 16
                    | green[(rgb >> 8) & 0xff] << 8 | blue[rgb & 0xff];
        }
    }

    /** Blends a layer of the same size over the image; the layer's alpha scales the opacity. */
    private static class BlendFilter extends PointFilter {
        private final int[] layer;
        private final boolean soft;
        private final float opacity;
        private int width;

        BlendFilter(int[] layer, boolean soft, float opacity) {
            this.layer = layer;
            this.soft = soft;
            this.opacity = opacity;
        }

        @Override
        public void setDimensions(int width, int height) {
            super.setDimensions(width, height);
            this.width = width;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            int top = layer[y * width + x];
            float weight = opacity * Color.alpha(top) / 255f;
            return (rgb & 0xff000000) | blend(rgb >> 16, top >> 16, weight) << 16
                    | blend(rgb >> 8, top >> 8, weight) << 8 | blend(rgb, top, weight);
        }

        private int blend(int base, int top, float weight) {
            float a = (base & 0xff) / 255f;
            float b = (top & 0xff) / 255f;
            float mixed;
            if (soft) {
                mixed = (1 - 2 * b) * a * a + 2 * b * a;
            } else {
                mixed = a < 0.5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b);
            }
            return Utils.clamp(Math.round((a + (mixed - a) * weight) * 255));
        }
    }

    /** Box blur of the given radius, run along rows then along columns, edges clamped. */
    private static class BoxBlurFilter extends WholeImageFilter {
        private final int radius;

        BoxBlurFilter(int radius) {
            this.radius = radius;
        }

        @Override
        protected int[] filterPixels(int w, int h, int[] src, Rect transformedSpace) {
            int[] rows = new int[w * h];
            int[] in = new int[w];
            int[] out = new int[w];
            for (int y = 0; y < h; y++) {
                Utils.getLineRGB(src, y, w, in);
                blurLine(in, out, w);
                Utils.setLineRGB(rows, y, w, out);
            }
            int[] dst = new int[w * h];
            in = new int[h];
            out = new int[h];
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) in[y] = rows[y * w + x];
                blurLine(in, out, h);
                for (int y = 0; y < h; y++) dst[y * w + x] = out[y];
            }
            return dst;
        }

        private void blurLine(int[] in, int[] out, int length) {
            int count = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int c = in[Utils.clamp(i + k, 0, length - 1)];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[i] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    private static Bitmap apply(Bitmap src, PointFilter filter) {
        int w = src.getWidth();
        int h = src.getHeight();
        return Utils.intArrayToBitmap(filter.filter(Utils.bitmapToIntArray(src), w, h), w, h);
    }

    private static Bitmap curves(Bitmap src, Curve r, Curve g, Curve b) {
        return apply(src, new TableFilter(r, g, b));
    }

    private static Bitmap curves(Bitmap src, Curve all) {
        return curves(src, all, all, all);
    }

    /** Stretches (level > 0) or flattens the channels about mid grey by ((100 + level) / 100)². */
    public static Bitmap contrast(Bitmap src, int level) {
        final float factor = (100f + level) * (100f + level) / 10000f;
        return curves(src, c -> (c - 127.5f) * factor + 127.5f);
    }

    /** Adds level percent of full scale to every channel. */
    public static Bitmap brighten(Bitmap src, int level) {
        return curves(src, c -> c + level * 2.55f);
    }

    /** Multiplies every channel by 2^(level / 100), as exposure in hundredths of a stop. */
    public static Bitmap expose(Bitmap src, int level) {
        final float factor = (float) Math.pow(2, level / 100.0);
        return curves(src, c -> c * factor);
    }

    /** Gamma 1 + level / 100: a positive level lifts the midtones, black and white stay. */
    public static Bitmap gamma(Bitmap src, int level) {
        final double exponent = 1 / (1 + level / 100.0);
        return curves(src, c -> (float) (255 * Math.pow(c / 255.0, exponent)));
    }

    public static Bitmap invert(Bitmap src) {
        return curves(src, c -> 255 - c);
    }

    /** Leaves level (at least 2) evenly spaced values per channel. */
    public static Bitmap posterize(Bitmap src, int level) {
        final float step = 255f / (Math.max(2, level) - 1);
        return curves(src, c -> Math.round(c / step) * step);
    }

    /** Adds each level (in 0..255 units) to its channel. */
    public static Bitmap adjustRGB(Bitmap src, int r, int g, int b) {
        return curves(src, c -> c + r, c -> c + g, c -> c + b);
    }

    /** Multiplies each channel by 1 plus its fraction. */
    public static Bitmap adjust(Bitmap src, float r, float g, float b) {
        return curves(src, c -> c * (1 + r), c -> c * (1 + g), c -> c * (1 + b));
    }

    /** Multiplies the red channel by 1 + level / 100. */
    public static Bitmap boostRed(Bitmap src, int level) {
        return curves(src, c -> c * (1 + level / 100f), c -> c, c -> c);
    }

    /**
     * Levels: the curve that lifts grey mid (0..255) to 128, mixed in by amount (0 none, 1 all).
     */
    public static Bitmap changeLevels(Bitmap src, int mid, float amount) {
        final double exponent = Math.log(0.5) / Math.log(mid / 255.0);
        return curves(src, c -> c + ((float) (255 * Math.pow(c / 255.0, exponent)) - c) * amount);
    }

    /** Scales each channel's distance from the pixel's grey by 1 + level / 100. */
    public static Bitmap saturate(Bitmap src, int level) {
        final float factor = 1 + level / 100f;
        return apply(src, new PointFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                int r = Color.red(rgb), g = Color.green(rgb), b = Color.blue(rgb);
                int grey = Utils.getGreyValue(r, g, b);
                return Color.argb(Color.alpha(rgb),
                        Utils.clamp(Math.round(grey + (r - grey) * factor)),
                        Utils.clamp(Math.round(grey + (g - grey) * factor)),
                        Utils.clamp(Math.round(grey + (b - grey) * factor)));
            }
        });
    }

    public static Bitmap greyscale(Bitmap src) {
        return apply(src, new PointFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                int grey = Utils.getGreyValue(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
                return Color.argb(Color.alpha(rgb), grey, grey, grey);
            }
        });
    }

    /** The classic sepia tone matrix. */
    public static Bitmap sepia(Bitmap src) {
        return apply(src, new PointFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                int r = Color.red(rgb), g = Color.green(rgb), b = Color.blue(rgb);
                return Color.argb(Color.alpha(rgb),
                        Utils.clamp(Math.round(0.393f * r + 0.769f * g + 0.189f * b)),
                        Utils.clamp(Math.round(0.349f * r + 0.686f * g + 0.168f * b)),
                        Utils.clamp(Math.round(0.272f * r + 0.534f * g + 0.131f * b)));
            }
        });
    }

    /** Multiplies alpha by level / 255. */
    public static Bitmap alpha(Bitmap src, int level) {
        return apply(src, new PointFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                return (Color.alpha(rgb) * Utils.clamp(level) / 255) << 24 | (rgb & 0xffffff);
            }
        });
    }

    /**
     * Turns hue by hue degrees and adds saturation and value (fractions of 1) in HSV.
     */
    public static Bitmap adjustHSV(Bitmap src, float hue, float saturation, float value) {
        return apply(src, new PointFilter() {
            private final float[] hsv = new float[3];

            @Override
            public int filterRGB(int x, int y, int rgb) {
                Color.colorToHSV(rgb, hsv);
                hsv[0] = ((hsv[0] + hue) % 360 + 360) % 360;
                hsv[1] = Math.max(0, Math.min(1, hsv[1] + saturation));
                hsv[2] = Math.max(0, Math.min(1, hsv[2] + value));
                return Color.HSVToColor(Color.alpha(rgb), hsv);
            }
        });
    }

    /**
     * Maps each pixel's grey through shadow, mid and highlight colours; only their RGB is used,
     * the pixel keeps its alpha.
     */
    public static Bitmap tritone(Bitmap src, int shadow, int mid, int highlight) {
        final int[] table = Utils.calculateColorTable(shadow, mid, highlight);
        return apply(src, new PointFilter() {
            @Override
            public int filterRGB(int x, int y, int rgb) {
                int grey = Utils.getGreyValue(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
                return (rgb & 0xff000000) | (table[grey] & 0xffffff);
            }
        });
    }

    /** Darkens towards the corners: by level / 255 at a corner, by nothing at the centre. */
    public static Bitmap vignette(Bitmap src, int level) {
        final float strength = Utils.clamp(level) / 255f;
        return apply(src, new PointFilter() {
            private float cx, cy, maxSquared;

            @Override
            public void setDimensions(int width, int height) {
                super.setDimensions(width, height);
                cx = (width - 1) / 2f;
                cy = (height - 1) / 2f;
                maxSquared = Math.max(1, cx * cx + cy * cy);
            }

            @Override
            public int filterRGB(int x, int y, int rgb) {
                float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxSquared;
                float keep = 1 - strength * d;
                return (rgb & 0xff000000) | Math.round(((rgb >> 16) & 0xff) * keep) << 16
                        | Math.round(((rgb >> 8) & 0xff) * keep) << 8 | Math.round((rgb & 0xff) * keep);
            }
        });
    }

    /** Box blur of the given radius in pixels; a radius below 1 gives an unblurred copy. */
    public static Bitmap fastBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = Utils.bitmapToIntArray(src);
        if (radius >= 1) {
            pixels = new BoxBlurFilter(radius).filter(pixels, w, h);
        }
        return Utils.intArrayToBitmap(pixels, w, h);
    }

    /**
     * Soft-light layer running from colorTop at the top row to colorBottom at the bottom row,
     * at opacity level / 255 (each colour's alpha weighs too).
     */
    public static Bitmap addSoftLayer(Bitmap src, int colorTop, int colorBottom, int level) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] layer = new int[w * h];
        for (int y = 0; y < h; y++) {
            int color = Utils.mixColors(h > 1 ? y / (h - 1f) : 0, colorTop, colorBottom);
            for (int x = 0; x < w; x++) layer[y * w + x] = color;
        }
        return apply(src, new BlendFilter(layer, true, Utils.clamp(level) / 255f));
    }

    /** Overlay blend of top over base. */
    public static Bitmap addLayers(Bitmap base, Bitmap top) {
        return apply(base, new BlendFilter(Utils.bitmapToIntArray(top), false, 1));
    }

    /** Soft-light blend of top over base. */
    public static Bitmap addSoftLayers(Bitmap base, Bitmap top) {
        return apply(base, new BlendFilter(Utils.bitmapToIntArray(top), true, 1));
    }

    /** Soft-light blend of a layer (as createSoftLayer makes) over the image. */
    public static Bitmap fusionSoftLayer(Bitmap src, Bitmap layer) {
        return addSoftLayers(src, layer);
    }

    /** A warm light centre fading to dark brown corners, for fusionSoftLayer. */
    public static Bitmap createSoftLayer(int width, int height) {
        int[] pixels = new int[width * height];
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float max = (float) Math.max(1, Math.sqrt(cx * cx + cy * cy));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                pixels[y * width + x] = Utils.mixColors(d, 0xFFFFE6B4, 0xFF3C2814);
            }
        }
        return Utils.intArrayToBitmap(pixels, width, height);
    }

    /** A fixed step: saturation lowered by 20 % and the tone warmed. */
    public static Bitmap changeSaturationAndTone(Bitmap src) {
        return adjustRGB(saturate(src, -20), 12, 4, -12);
    }

    /** A fixed step: contrast raised by 15 % and brightness by 5 %. */
    public static Bitmap changeContrastAndBrightness(Bitmap src) {
        return brighten(contrast(src, 15), 5);
    }
}
