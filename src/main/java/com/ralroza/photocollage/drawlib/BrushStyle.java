/*
 * Keeps one brush style and one brush size in static fields shared across the process; setters
 * overwrite them and getters return them, size starting at zero.
 */
package com.ralroza.photocollage.drawlib;

public class BrushStyle {
    static int brushStyle;
    static int brushSize = 0;

    public static void setBrushStyle(int style) {
        brushStyle = style;
    }

    public static void setBrushSize(int size) {
        brushSize = size;
    }

    public static int getBrushSize() {
        return brushSize;
    }

    public static int getBrushType() {
        return brushStyle;
    }
}
