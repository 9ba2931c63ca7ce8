/*
 * Static helpers for the filter code: clamping and range mapping of ints, two convolution routines
 * over ARGB pixels, per-channel color interpolation and lookup tables, grey and brightness
 * measures, cubic Bezier sampling, and conversion between Bitmaps and int arrays. Pixel arrays
 * throughout are row-major with index x + y * width, and colors are packed ARGB ints as Android's
 * Color reads them.
 */
package com.ralroza.photocollage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

public class Utils {
    /**
     * Clamps val to [min, max], then maps it linearly onto a span of length |a2 - a1| starting at
     * a1; e.g. normalize(150, 0, 10, 100, 200) gives 0 + 50 * (10 / 100) = 5.
     */
    public static float normalize(final int val, final int a1, final int a2,
                                  final int min, final int max) {
        return a1 + ((clamp(val, min, max) - min) * (dist(a1, a2) / dist(
                min, max)));
    }

    /**
     * Absolute difference computed as the square root of the square, so dist(7, 3) = 4.
     */
    public static float dist(final int a1, final int a2) {
        return (float) Math.sqrt(Math.pow((a2 - a1), 2));
    }

    public static int clamp(final int val, final int min, final int max) {
        return Math.min(max, Math.max(min, val));
    }

    /**
     * Restricts a value to a color channel's 0–255 range: clamp(300) = 255, clamp(-5) = 0.
     */
    public static int clamp(final int val) {
        return clamp(val, 0, 255);
    }

    /**
     * Convolves RGB with a kernel centred on each pixel, with half-sizes from integer division, so
     * a 3x5 kernel spans ±1 row and ±2 columns; height comes before width in the parameters.
     */
    public static int[] convolve1(final int[] pixels, final int height,
                                  final int width, final float[][] kernel) {

        final int[] resultPixels = new int[pixels.length];
        final int kernelHeight = kernel.length / 2;
        final int kernelWidth = kernel[0].length / 2;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int index = x + (y * width);

                int r = 0, g = 0, b = 0;
                for (int hy = -kernelHeight; hy <= kernelHeight; hy++) {
                    for (int hx = -kernelWidth; hx <= kernelWidth; hx++) {
                        final int hyr = y + hy;
                        final int hxr = x + hx;

                        // Neighbours outside the image are skipped rather than replaced, so edge
                        // pixels sum fewer kernel weights; with a 3x3 box of 1/9 each, a corner
                        // pixel gets only 4/9 of its local average.
                        if (hyr >= 0 && hyr < height && hxr >= 0
                                && hxr < width) {
                            final float n = kernel[hy + kernelHeight][hx
                                    + kernelWidth];

                            final int cindex = (x + hx) + ((y + hy) * width);

                            // Each product is rounded before summing, so the total can differ from
                            // rounding the exact sum.
                            r += Math.round(Color.red(pixels[cindex]) * n);
                            g += Math.round(Color.green(pixels[cindex]) * n);
                            b += Math.round(Color.blue(pixels[cindex]) * n);
                        }
                    }
                }

                final int nr = clamp(r);
                final int ng = clamp(g);
                final int nb = clamp(b);

                // Alpha is always written as 255; the source alpha is not read.
                resultPixels[index] = Color.argb(255, nr, ng, nb);
            }
        }

        return resultPixels;
    }

    /**
     * @param kernel array has 3 rows and 3 columns for example {{0,-1,0},
     *               {-1,5,-1},{0,-1,0}}
     */
    public static Bitmap newConvolve(Bitmap sbitmap, float[][] kernel) {

        Bitmap.createBitmap(sbitmap.getWidth(),
                sbitmap.getHeight(), sbitmap.getConfig());
        int row, col, alpha, red, green, blue;

        // get image size
        int width = sbitmap.getWidth();
        int height = sbitmap.getHeight();

        // image size
        int innerWidth = width - 2;
        int innerHeight = height - 2;

        // size of pixel information
        int size = width * height;

        // allocate pixel information
        int[] pix = new int[size];
        int[] newPix = new int[size];

        sbitmap.getPixels(pix, 0, width, 0, 0, width, height);

        // get convolver infomation
        int convCols = kernel.length;
        int convRows = kernel[0].length;

        // matrix of original image data
        int[][] mat2 = new int[convCols][convRows];

        // new bitmap
        Bitmap outputBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        int x, y;

        // Only pixels from (1,1) to (width-2, height-2) are visited, and each reads a window
        // starting at x-1, y-1, which is centred for a 3x3 kernel; the one-pixel border of newPix
        // stays 0, i.e. fully transparent.
        for (x = 1; x <= innerWidth; x++) {
            for (y = 1; y <= innerHeight; y++) {
                // convolution
                alpha = red = green = blue = 0;

                for (row = 0; row < convCols; row++) {
                    for (col = 0; col < convRows; col++) {
                        mat2[row][col] = pix[(x + col - 1)
                                + ((y + row - 1) * width)];
                    }
                }

                for (col = 0; col < convCols; col++) {
                    for (row = 0; row < convRows; row++) {
                        // Unlike convolve1, alpha is convolved too, and the compound assignment
                        // casts each running sum back to int, truncating toward zero after every
                        // addition.
                        alpha += Color.alpha(mat2[col][row]) * kernel[col][row];
                        red += Color.red(mat2[col][row]) * kernel[col][row];
                        green += Color.green(mat2[col][row]) * kernel[col][row];
                        blue += Color.blue(mat2[col][row]) * kernel[col][row];
                    }
                }

                // Each channel is clamped to 0–255 before packing, so negative kernel weights
                // cannot wrap into other channels.
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 255) {
                    alpha = 255;
                }
                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }
                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }

                // pixel
                newPix[y * width + x] = Color.argb(alpha, red, green, blue);
            }
        }

        // The result is always ARGB_8888, whatever the source bitmap's config.
        outputBitmap.setPixels(newPix, 0, width, 0, 0, width, height);
        return outputBitmap;
    }

    /**
     * Linear interpolation truncated toward zero by the int cast: lerp(0.5f, 0, 255) = 127.
     */
    public static int lerp(final float pct, final int a, final int b) {
        return (int) (a + ((b - a) * pct));
    }

    /**
     * Interpolates each of the four 8-bit channels of two packed ARGB colors separately; pct 0
     * gives a and pct 1 gives b.
     */
    public static int mixColors(final float pct, final int a, final int b) {
        final int a1 = Utils.lerp(pct, a >> 24 & 0xff, b >> 24 & 0xff);
        final int r = Utils.lerp(pct, a >> 16 & 0xff, b >> 16 & 0xff);
        final int g = Utils.lerp(pct, a >> 8 & 0xff, b >> 8 & 0xff);
        final int b1 = Utils.lerp(pct, a & 0xff, b & 0xff);
        return a1 << 24 | r << 16 | g << 8 | b1;
    }

    /**
     * Plain mean of R, G and B, with alpha ignored and integer division: 0xFF102030 gives (16 + 32
     * + 48) / 3 = 32.
     */
    public static int brightness(final int c) {
        return (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3;
    }

    public static int getGreyValue(final int red, final int green,
                                   final int blue) {
        // Weighted luma with the Rec. 709 coefficients, rounded: pure red at 255 gives 54.
        return Math.round(0.2126f * red + 0.7152f * green + 0.0722f * blue);
    }

    public static int[] bitmapToIntArray(final Bitmap bitmap) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] imagePixels = new int[width * height];

        bitmap.getPixels(imagePixels, 0, width, 0, 0, width, height);

        return imagePixels;
    }

    public static Bitmap intArrayToBitmap(final int[] rgb, final int width,
                                          final int height) {

        // Always creates ARGB_8888; rgb must hold at least width * height entries.
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(rgb, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Builds a 256-entry gradient: indices 0–127 run from aC (i = 0) to bC (i = 127, pct 1), and
     * 128–255 run from just past bC (i = 128, pct 1/128) to cC at 255.
     */
    public static int[] calculateColorTable(final int aC, final int bC,
                                            final int cC) {

        final int[] colorTable = new int[256];

        for (int i = 0; i < 128; i++) {
            colorTable[i] = mixColors(i / 127f, aC, bC);
        }
        for (int i = 128; i < 256; i++) {
            colorTable[i] = mixColors((i - 127) / 128f, bC, cC);
        }

        return colorTable;
    }

    /**
     * Samples the curve 1024 times, using each point's x as the table index and its y as the
     * value, so x must stay within 0–1023; indices no sample lands on stay 0, and later samples
     * overwrite earlier ones at the same index.
     */
    static int[] genColorTable(final PointF p1, final PointF p2,
                               final PointF p3, final PointF p4) {
        final int iterations = 1024;
        final int[] colorTable = new int[iterations];

        for (int i = 0; i < iterations; i++) {
            final PointF np = getPoint(i / (float) iterations, p1, p2, p3, p4);

            colorTable[(int) np.x] = (int) np.y;
        }

        return colorTable;
    }

    /**
     * Evaluates a cubic Bezier curve with p4 as the start (t = 0, weight (1-t)^3), p3 and p2 as
     * control points, and p1 as the end (t = 1, weight t^3).
     */
    static PointF getPoint(final float t, final PointF p1, final PointF p2,
                           final PointF p3, final PointF p4) {

        final PointF p = new PointF();
        p.set(mul(t) * p1.x + mul3(t) * p2.x + mul1(t) * p3.x + mul2(t)
                * p4.x, mul(t) * p1.y + mul3(t) * p2.y + mul1(t) * p3.y
                + mul2(t) * p4.y);

        return p;
    }

    static float mul(final float t) {
        return t * t * t;
    }

    static float mul1(final float t) {
        return 3 * t * (1 - t) * (1 - t);
    }

    static float mul2(final float t) {
        return (1 - t) * (1 - t) * (1 - t);
    }

    static float mul3(final float t) {
        return 3 * t * t * (1 - t);
    }

    /**
     * Writes the row buffer out into row y of the flat array; getLineRGB below does the reverse
     * copy.
     */
    public static void setLineRGB(final int[] inPixels, final int y,
                                  final int w, final int[] out) {
        for (int x = 0; x < w; x++) {
            inPixels[(y * w) + x] = out[x];
        }
    }

    public static void getLineRGB(final int[] inPixels, final int y,
                                  final int w, final int[] out) {
        for (int x = 0; x < w; x++) {
            out[x] = inPixels[(y * w) + x];
        }
    }
}
