package com.ralroza.photocollage.drawlib.brushstyles;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.ralroza.photocollage.R;

/**
 * Used to store data or preference or something inside app
 */
public class PreferenceUtil {

    /**
     * Both keys are stored in the app's default shared preferences file.
     */
    private static final String EXTRA_CURRENT_BRUSH_SELECTION = "selection";
    /**
     * This key holds the color int itself.
     */
    private static final String EXTRA_ENABLE_SET_COLOR = "setColor";

    /**
     * Sets preference for currently selected icon between basic brushes
     *
     * @param context Context
     * @param styleId  the brush type which will be stored in sharedpreference
     */
    public static void setCurrentSelectionDrawable(Context context, int styleId) {
        // apply() persists in the background, but a later read in the same process already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(EXTRA_CURRENT_BRUSH_SELECTION, styleId)
                .apply();
    }

    /**
     * Returns current selection icon id.
     *
     * @param context Context
     * @return the stored id, or R.drawable.draw_on_photo_lib_btn_brush_11_selected
     * if none was stored.
     */
    public static int getCurrentSelectionDrawable(Context context) {
        // The fallback is a drawable id, so the stored values are drawable resource ids, which can
        // change between builds.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(EXTRA_CURRENT_BRUSH_SELECTION, R.drawable
                        .draw_on_photo_lib_btn_brush_11_selected);
    }

    /**
     * Sets current selected color to sharedpreference
     *
     * @param context Context
     * @param color    the color to set
     */
    public static void setColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(EXTRA_ENABLE_SET_COLOR, color)
                .apply();
    }

    /**
     * Current selected color which stored in sharedpreference
     *
     * @param context Context
     */
    public static int getColor(Context context) {
        // Falls back to black, not to Constant.DEFAULT_DRAW_COLOR, which is green.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(EXTRA_ENABLE_SET_COLOR, Color.BLACK);
    }
}
