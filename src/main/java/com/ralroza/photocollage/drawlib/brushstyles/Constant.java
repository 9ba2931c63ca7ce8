/*
 * Holds shared drawing constants: a default color, a key string, a file extension and three groups
 * of brush tables. Each group has three arrays of six entries: normal icons, selected icons and
 * effect names. The arrays line up by index, so entry 0 of BASIC_BRUSH1, SELECTED_STATE1 and
 * BRUSH_EFFECT_NAME_1 are brush 11 normal, brush 11 selected and Dash.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import android.graphics.Color;

import com.ralroza.photocollage.R;

/**
 * Used to store constants
 */
public class Constant {
    /**
     * Color.GREEN is opaque green.
     */
    public static final int DEFAULT_DRAW_COLOR = Color.GREEN;

    /**
     * The value is the key itself, so code that stores a path with it and code that fetches the
     * path must use this exact spelling.
     */
    public static final String EXTRA_IMAGE_PATH = "imagepath";

    /**
     * Given without a leading dot.
     */
    public static final String FILE_EXTENSION = "png";

    /**
     * Normal-state icons of the first group, starting with brush 11 and then brushes 1 to 5, so
     * the array order does not follow the file numbers.
     */
    public static final int[] BASIC_BRUSH1 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_11_normal,
            R.drawable.draw_on_photo_lib_btn_brush_1_normal,
            R.drawable.draw_on_photo_lib_btn_brush_2_normal,
            R.drawable.draw_on_photo_lib_btn_brush_3_normal,
            R.drawable.draw_on_photo_lib_btn_brush_4_normal,
            R.drawable.draw_on_photo_lib_btn_brush_5_normal,
    };

    /**
     * Must keep BASIC_BRUSH1's order so that an index selects the same brush in both arrays. Entry
     * 0 is also the fallback icon that PreferenceUtil.getCurrentSelectionDrawable returns when
     * nothing is stored.
     */
    public static final int[] SELECTED_STATE1 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_11_selected,
            R.drawable.draw_on_photo_lib_btn_brush_1_selected,
            R.drawable.draw_on_photo_lib_btn_brush_2_selected,
            R.drawable.draw_on_photo_lib_btn_brush_3_selected,
            R.drawable.draw_on_photo_lib_btn_brush_4_selected,
            R.drawable.draw_on_photo_lib_btn_brush_5_selected,
    };


    /**
     * The second group skips 11 and puts 12 after 10.
     */
    public static final int[] BASIC_BRUSH2 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_6_normal,
            R.drawable.draw_on_photo_lib_btn_brush_7_normal,
            R.drawable.draw_on_photo_lib_btn_brush_8_normal,
            R.drawable.draw_on_photo_lib_btn_brush_9_normal,
            R.drawable.draw_on_photo_lib_btn_brush_10_normal,
            R.drawable.draw_on_photo_lib_btn_brush_12_normal,
    };

    /**
     * Same order as BASIC_BRUSH2, 6 to 10 and then 12.
     */
    public static final int[] SELECTED_STATE2 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_6_selected,
            R.drawable.draw_on_photo_lib_btn_brush_7_selected,
            R.drawable.draw_on_photo_lib_btn_brush_8_selected,
            R.drawable.draw_on_photo_lib_btn_brush_9_selected,
            R.drawable.draw_on_photo_lib_btn_brush_10_selected,
            R.drawable.draw_on_photo_lib_btn_brush_12_selected,
    };

    /**
     * The third group puts 15, 16 and 17 before 14, so index 1 is brush 15 and index 4 is brush
     * 14. SELECTED_STATE3 and BRUSH_EFFECT_NAME_3 follow this order.
     */
    public static final int[] BASIC_BRUSH3 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_13_normal,
            R.drawable.draw_on_photo_lib_btn_brush_15_normal,
            R.drawable.draw_on_photo_lib_btn_brush_16_normal,
            R.drawable.draw_on_photo_lib_btn_brush_17_normal,
            R.drawable.draw_on_photo_lib_btn_brush_14_normal,
            R.drawable.draw_on_photo_lib_btn_brush_18_normal
    };

    public static final int[] SELECTED_STATE3 = new int[]{
            R.drawable.draw_on_photo_lib_btn_brush_13_selected,
            R.drawable.draw_on_photo_lib_btn_brush_15_selected,
            R.drawable.draw_on_photo_lib_btn_brush_16_selected,
            R.drawable.draw_on_photo_lib_btn_brush_17_selected,
            R.drawable.draw_on_photo_lib_btn_brush_14_selected,
            R.drawable.draw_on_photo_lib_btn_brush_18_selected
    };

    /**
     * Names matched by index to BASIC_BRUSH1, for example index 1, Normal, goes with brush 1.
     */
    public static final String[] BRUSH_EFFECT_NAME_1 = new String[]{
            "Dash",
            "Normal",
            "Blur",
            "Alpha",
            "Glow",
            "Soft"
    };

    /**
     * Names matched by index to BASIC_BRUSH2, for example index 5, Line, goes with brush 12.
     */
    public static final String[] BRUSH_EFFECT_NAME_2 = new String[]{
            "StarLine",
            "Candy",
            "Neon",
            "RainBow",
            "TriangleLine",
            "Line",
    };

    /**
     * Names matched by index to BASIC_BRUSH3, for example index 4, Triangle, goes with brush 14.
     */
    public static final String[] BRUSH_EFFECT_NAME_3 = new String[]{
            "DropShadow",
            "Ink",
            "Star",
            "Heart",
            "Triangle",
            "Circle",
    };
}
