/*
 * Gives each brush a fixed int identifier so brush choices can be compared as plain ints. Most
 * values are generated view id resources, and the default brush alone is a literal.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import com.ralroza.photocollage.R;

public class BrushPreset {

    /**
     * Uses -1 instead of a resource id, and generated Android resource ids are positive, so it
     * cannot equal any other constant here.
     */
    public static final int ID_DEFAULT_BRUSH = -1;
    public static final int ID_SLICED_BRUSH = R.id.id_sliced_brush;
    public static final int ID_THICK_BRUSH = R.id.id_thick_brush;
    public static final int ID_DASH = R.id.id_dash;
    public static final int ID_TRIANGLE = R.id.id_triangle;
    public static final int ID_TRIANGLE_RANDOM = R.id.id_triangle_random;
    public static final int ID_MULTIPLE_STROKE_BRUSH = R.id.id_multiple_stroke_brush;
    public static final int ID_STAR = R.id.id_star;
    public static final int ID_HEART = R.id.id_heart;
    public static final int ID_CIRCLE = R.id.id_circle;

    /**
     * The five basic ids are view id resources like those above and are compared the same way.
     */
    public static final int ID_BASIC_1 = R.id.id_basic_1;
    public static final int ID_BASIC_2 = R.id.id_basic_2;
    public static final int ID_BASIC_3 = R.id.id_basic_3;
    public static final int ID_BASIC_4 = R.id.id_basic_4;
    public static final int ID_BASIC_5 = R.id.id_basic_5;

    public static final int ID_SPECIAL_2 = R.id.id_special_2;
    public static final int ID_GRADIENT = R.id.id_gradient;
    public static final int ID_NEON = R.id.id_neon;
    public static final int ID_RAINBOW = R.id.id_rainbow;

}
