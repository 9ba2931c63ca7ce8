package com.ralroza.photocollage.drawlib.bean;

/**
 * A sample point of a brush preview: its position and the size of the mark drawn there.
 */
public class Coordinates {
    private final int mx;
    private final int my;
    private final int mWidth;
    private final int mHeight;

    public Coordinates(int mx, int my, int width, int height) {
        this.mx = mx;
        this.my = my;
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }
}
