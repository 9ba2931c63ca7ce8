package com.ralroza.photocollage.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;

import com.ralroza.photocollage.R;

import java.io.File;

/**
 * App-wide resources and helpers: the colour, font, pattern, background and sticker lists the
 * screens offer, and where saved images go.
 */
public class App {
    public static final int[] COLOR_LIST = {
            Color.WHITE, Color.BLACK, Color.parseColor("#9E9E9E"), Color.parseColor("#F44336"),
            Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"), Color.parseColor("#3F51B5"),
            Color.parseColor("#2196F3"), Color.parseColor("#00BCD4"), Color.parseColor("#4CAF50"),
            Color.parseColor("#CDDC39"), Color.parseColor("#FFEB3B"), Color.parseColor("#FF9800"),
            Color.parseColor("#795548")
    };

    /** Font files under assets/fonts. */
    public static final String[] TEXT_FONT = {
            "DejaVuSans-Bold.ttf", "DejaVuSans-ExtraLight.ttf", "DejaVuSansMono.ttf",
            "DejaVuSerif.ttf", "DejaVuSerif-Italic.ttf", "DejaVuSansCondensed.ttf"
    };

    /** Collage background patterns; the last entry asks for an image of the user's own. */
    public static final int[] PATTERN = {
            R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3,
            R.drawable.pattern_4, R.drawable.pattern_5, R.drawable.pattern_6, R.drawable.ic_other
    };

    /** Free collage backgrounds; the last entry asks for an image of the user's own. */
    public static final int[] BACKGROUND = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.ic_other
    };

    public static final int[] STICKER_DETAIL_1 = {R.drawable.sticker_1, R.drawable.sticker_2};
    public static final int[] STICKER_DETAIL_2 = {R.drawable.sticker_3, R.drawable.sticker_4};
    public static final int[] STICKER_DETAIL_3 = {R.drawable.sticker_5, R.drawable.sticker_6};
    public static final int[] STICKER_DETAIL_4 = {R.drawable.sticker_7, R.drawable.sticker_8};
    public static final int[] STICKER_DETAIL_5 = {R.drawable.sticker_9, R.drawable.sticker_10};
    public static final int[] STICKER_DETAIL_6 = {R.drawable.sticker_11, R.drawable.sticker_12};

    /** Sticker categories of the free collage, one icon per STICKER_DETAIL set, in order. */
    public static final int[] STICKER = {
            R.drawable.sticker_1, R.drawable.sticker_3, R.drawable.sticker_5,
            R.drawable.sticker_7, R.drawable.sticker_9, R.drawable.sticker_11
    };

    /** Stickers of the collage screen. */
    public static final int[] MAIN_STICKER = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4,
            R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8,
            R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12
    };

    /** The filters EffectsLoader applies, one per Effects preset or operation. */
    public enum FILTERS {
        ORIGINAL, SHARPEN, EFFECT_1, EFFECT_2, EFFECT_3, EFFECT_4, EFFECT_5, EFFECT_6,
        EFFECT_7, EFFECT_8, EFFECT_9, EFFECT_10, EFFECT_11, EFFECT_12, EFFECT_13, EFFECT_14,
        EFFECT_15, EFFECT_16, EFFECT_17, EFFECT_18, EFFECT_19, EFFECT_20, EFFECT_21, EFFECT_22,
        EFFECT_23, EFFECT_24, EFFECT_25, EFFECT_26, EFFECT_27, PS_1, PS_2, PS_3, PS_4, PS_5,
        PS_6, PS_7, PS_8, PS_9, PS_10, PS_11, PS_12, ANNA, ANNA_2, SEPIA_1, BLUE_GREEN, POP_1,
        POP_2, RED_SCALE, EARLY_BIRDS, GREY, SEPIA, INVERT, BRIGHTNESS, CONTRAST, SATURATE,
        GAMMA, POSTERIZE, BOOST_RED, EXPOSE, BLUR
    }

    /** The filters the preview lists offer, in the order of effects_names1. */
    public static final FILTERS[] filtersList = FILTERS.values();

    /** The preview label of each filtersList entry. */
    public static final String[] effects_names1 = {
            "Original", "Sharpen", "Effect 1", "Effect 2", "Effect 3", "Effect 4", "Effect 5",
            "Effect 6", "Effect 7", "Effect 8", "Effect 9", "Effect 10", "Effect 11", "Effect 12",
            "Effect 13", "Effect 14", "Effect 15", "Effect 16", "Effect 17", "Effect 18",
            "Effect 19", "Effect 20", "Effect 21", "Effect 22", "Effect 23", "Effect 24",
            "Effect 25", "Effect 26", "Effect 27", "Pro 1", "Pro 2", "Pro 3", "Pro 4", "Pro 5",
            "Pro 6", "Pro 7", "Pro 8", "Pro 9", "Pro 10", "Pro 11", "Pro 12", "Anna", "Anna 2",
            "Sepia 1", "Blue Green", "Pop 1", "Pop 2", "Red Scale", "Early Birds", "Grey", "Sepia",
            "Invert", "Brightness", "Contrast", "Saturate", "Gamma", "Posterize", "Boost Red",
            "Expose", "Blur"
    };

    public static boolean isAboveQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAboveR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The media store's relative path of the app's saved images, e.g. "Pictures/PhotoCollageFun/". */
    public static String getRelativePath(Context context) {
        return Environment.DIRECTORY_PICTURES + File.separator + Constant.DIR_NAME + File.separator;
    }

    /** The folder the app's images are saved in; made when missing. */
    public static File getSaveDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constant.DIR_NAME);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** A round seek-bar thumb in COLOR_LIST[index], with a grey ring so white shows too. */
    public static Drawable getColorDrawable(Resources resources, int index) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLOR_LIST[index]);
        drawable.setStroke(Math.max(1, size / 10), Color.GRAY);
        drawable.setSize(size, size);
        return drawable;
    }
}
