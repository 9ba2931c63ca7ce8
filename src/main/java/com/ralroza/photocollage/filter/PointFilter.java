/*
 * Base for per-pixel filters: filter walks the image row by row, copies each row into a buffer,
 * replaces every pixel with the subclass's filterRGB result for its x and y, and writes the row
 * into a new array, so the input array is left untouched.
 */
package com.ralroza.photocollage.filter;

public abstract class PointFilter {
    private int width, height;
    protected boolean canFilterIndexColorModel = false;

    public int[] filter(int[] pixels, int width, int height) {
        this.width = width;
        this.height = height;
        // setDimensions runs before any filterRGB call, so an override can prepare size-dependent
        // state first.
        setDimensions(width, height);
        int[] workPixels = new int[this.width];
        int[] filteredPixels = new int[this.width * this.height];

        for (int y = 0; y < this.height; y++) {
            int offset = y * this.width;
            for (int i = offset; i < offset + this.width; i++) {
                workPixels[i - offset] = pixels[i];
            }
            for (int i = 0; i < this.width; i++) {
                workPixels[i] = filterRGB(i, y, workPixels[i]);
            }
            offset = y * this.width;
            for (int i = offset; i < offset + this.width; i++) {
                filteredPixels[i] = workPixels[i - offset];
            }
        }
        return filteredPixels;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract int filterRGB(int x, int y, int rgb);
}
