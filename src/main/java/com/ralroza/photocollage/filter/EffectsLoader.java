/*
 * Maps each App.FILTERS value to one Effects call on the held bitmap and memoizes the result per
 * filter in a HashMap. setBitmap swaps the source and drops cached results when the new bitmap is
 * a different object. effectsBitmap looks in the cache and computes the filter on a miss. All
 * public methods lock on the instance, so while a filter is computed inside effectsBitmap, calls
 * to setBitmap, clearCache and other lookups wait until it returns.
 */
package com.ralroza.photocollage.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralroza.photocollage.bean.App;

import java.util.HashMap;

/**
 * Applies an App.FILTERS entry to the bitmap it holds, keeping each result until the bitmap
 * changes or clearCache is called, so a preview list asks for every filter once. Results are new
 * bitmaps; the held bitmap is never changed. Safe to use from a worker thread.
 */
public class EffectsLoader {
    /**
     * The cache holds at most one bitmap per enum constant. Clearing it drops the entries without
     * recycling them, so their memory is freed only once no caller still holds them.
     */
    private final HashMap<App.FILTERS, Bitmap> mCache = new HashMap<>();
    private Bitmap mBitmap;

    /**
     * @param context   not kept
     * @param cacheSize not used: every result is kept
     * @param bitmap    the bitmap filters run on, or null until setBitmap
     */
    public EffectsLoader(Context context, int cacheSize, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** Filters run on bitmap from now on; results of another bitmap are dropped. */
    public synchronized void setBitmap(Bitmap bitmap) {
        // The bitmaps are compared by reference, so the same object with its pixels changed in
        // place keeps its old results; call clearCache after editing it.
        if (bitmap != mBitmap) {
            mCache.clear();
        }
        mBitmap = bitmap;
    }

    public synchronized void clearCache() {
        mCache.clear();
    }

    /** The held bitmap with filter applied, or null when no bitmap is held. */
    public synchronized Bitmap effectsBitmap(App.FILTERS filter) {
        // A missing or recycled source returns null and leaves the cached results in place.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        Bitmap result = mCache.get(filter);
        // a caller may have recycled a result it was given
        if (result == null || result.isRecycled()) {
            // put runs only after apply returns, so a filter that throws leaves no entry and is
            // retried on the next call. The cached object itself is returned, so two callers
            // asking for one filter get the same bitmap, and a change one makes to its pixels
            // shows up for the other.
            result = apply(filter, mBitmap);
            mCache.put(filter, result);
        }
        return result;
    }

    private static Bitmap apply(App.FILTERS filter, Bitmap bitmap) {
        switch (filter) {
            case ORIGINAL:
                // This makes a mutable ARGB_8888 copy, so ORIGINAL is a separate bitmap from the
                // source, and a caller that recycles or draws on it leaves the held bitmap intact.
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
            case SHARPEN:
                return Effects.sharpenBitmap(bitmap);
            case EFFECT_1:
                return Effects.combineEffect1(bitmap);
            case EFFECT_2:
                return Effects.combineEffect2(bitmap);
            case EFFECT_3:
                return Effects.combineEffect3(bitmap);
            case EFFECT_4:
                return Effects.combineEffect4(bitmap);
            case EFFECT_5:
                return Effects.combineEffect5(bitmap);
            case EFFECT_6:
                return Effects.combineEffect6(bitmap);
            case EFFECT_7:
                return Effects.combineEffect7(bitmap);
            case EFFECT_8:
                return Effects.combineEffect8(bitmap);
            case EFFECT_9:
                return Effects.combineEffect9(bitmap);
            case EFFECT_10:
                return Effects.combineEffect10(bitmap);
            case EFFECT_11:
                return Effects.combineEffect11(bitmap);
            case EFFECT_12:
                return Effects.combineEffect12(bitmap);
            case EFFECT_13:
                return Effects.combineEffect13(bitmap);
            case EFFECT_14:
                return Effects.combineEffect14(bitmap);
            case EFFECT_15:
                return Effects.combineEffect15(bitmap);
            case EFFECT_16:
                return Effects.combineEffect16(bitmap);
            case EFFECT_17:
                return Effects.combineEffect17(bitmap);
            case EFFECT_18:
                return Effects.combineEffect18(bitmap);
            case EFFECT_19:
                return Effects.combineEffect19(bitmap);
            case EFFECT_20:
                return Effects.combineEffect20(bitmap);
            case EFFECT_21:
                return Effects.combineEffect21(bitmap);
            case EFFECT_22:
                return Effects.combineEffect22(bitmap);
            case EFFECT_23:
                return Effects.combineEffect23(bitmap);
            case EFFECT_24:
                return Effects.combineEffect24(bitmap);
            case EFFECT_25:
                return Effects.combineEffect25(bitmap);
            case EFFECT_26:
                return Effects.combineEffect26(bitmap);
            case EFFECT_27:
                return Effects.combineEffect27(bitmap);
            case PS_1:
                return Effects.combineEffectPS1(bitmap);
            case PS_2:
                return Effects.combineEffectPS2(bitmap);
            case PS_3:
                return Effects.combineEffectPS3(bitmap);
            case PS_4:
                return Effects.combineEffectPS4(bitmap);
            case PS_5:
                return Effects.combineEffectPS5(bitmap);
            case PS_6:
                return Effects.combineEffectPS6(bitmap);
            case PS_7:
                return Effects.combineEffectPS7(bitmap);
            case PS_8:
                return Effects.combineEffectPS8(bitmap);
            case PS_9:
                return Effects.combineEffectPS9(bitmap);
            case PS_10:
                return Effects.combineEffectPS10(bitmap);
            case PS_11:
                return Effects.combineEffectPS11(bitmap);
            case PS_12:
                return Effects.combineEffectPS12(bitmap);
            case ANNA:
                return Effects.Anna(bitmap);
            case ANNA_2:
                return Effects.Anna2(bitmap);
            case SEPIA_1:
                return Effects.sepia1(bitmap);
            case BLUE_GREEN:
                return Effects.BlueGreen(bitmap);
            case POP_1:
                return Effects.Pop1(bitmap);
            case POP_2:
                return Effects.Pop2(bitmap);
            case RED_SCALE:
                return Effects.RedScale(bitmap);
            case EARLY_BIRDS:
                return Effects.earlyBirds(bitmap);
            case GREY:
                return Effects.grey(bitmap);
            case SEPIA:
                return Effects.sepia(bitmap);
            case INVERT:
                return Effects.invert(bitmap);
            // These presets pass fixed arguments. Changing a number changes that preset for every
            // caller, and results already cached under the key keep the old look until the cache
            // is cleared.
            case BRIGHTNESS:
                return Effects.brighten(bitmap, 30);
            case CONTRAST:
                return Effects.contrast(bitmap, 40);
            case SATURATE:
                return Effects.saturate(bitmap, 60);
            case GAMMA:
                return Effects.gamma(bitmap, 40);
            case POSTERIZE:
                return Effects.posterize(bitmap, 4);
            case BOOST_RED:
                return Effects.boostRed(bitmap);
            case EXPOSE:
                return Effects.expose(bitmap, 50);
            case BLUR:
                return Effects.blur(bitmap, 3);
            // Any constant without a case lands here, so a value added to App.FILTERS needs its
            // own case or effectsBitmap throws for it.
            default:
                throw new IllegalArgumentException("No effect for " + filter);
        }
    }
}
