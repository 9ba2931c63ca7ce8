package com.ralroza.photocollage.drawlib.bean;

import android.graphics.Path;

/**
 * A path with the stroke width and colour it is drawn with.
 */
public class DrawingBrushProperty {
    private final Path path;
    private final int strokeWidth;
    private final int color;

    public DrawingBrushProperty(Path path, int strokeWidth, int color) {
        this.path = path;
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
