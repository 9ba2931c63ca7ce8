/*
 * Integer constants for the resize axis: both, horizontal or vertical.
 */
package com.ralroza.photocollage.collage.view;

public class ResizeDirection {
    public static final int both = 0;
    public static final int horizontal = 1;
    public static final int vertical = 2;
}
