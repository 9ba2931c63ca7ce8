package com.ralroza.photocollage.drawlib.bean;

/**
 * The settings of the last chosen brush, kept by the collage screens so the paint panel opens on
 * them again.
 */
public class PropertyBean {
    private int color;
    private int stokewidth;
    private int radius;
    private int alpha;
    private int brushStyle;

    public void setColor(int color) {
        this.color = color;
    }

    public int getStokewidth() {
        return stokewidth;
    }

    public void setStokewidth(int stokewidth) {
        this.stokewidth = stokewidth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getBrushStyle() {
        return brushStyle;
    }

    public void setBrushStyle(int brushStyle) {
        this.brushStyle = brushStyle;
    }
}
