/*
 * Plain holder for one collage frame: a base width and height, a rectangle, and control points in
 * nested lists, one inner list per block.
 */
package com.ralroza.photocollage.collage.beans;

import android.graphics.Rect;

import com.ralroza.photocollage.collage.view.ControlPoint;

import java.util.List;

public class FrameInfo {
    public Rect                       frameRect;
    public float                      baseWidth;
    public float                      baseHeight;
    public List<List<ControlPoint>> controlPoints;

    public FrameInfo() {
    }
}
