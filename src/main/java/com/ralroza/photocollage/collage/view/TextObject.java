package com.ralroza.photocollage.collage.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A text image on the canvas, placed, moved, scaled and turned like any other object. Nothing
 * creates one: the canvas only tells it apart from stickers.
 */
public class TextObject extends ImageObject {

    public TextObject(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    /**
     * Centres the text in bounds, shrunk to fit its width when it is wider.
     */
    public void load(Resources res, RectF bounds) {
        float scale = Math.min(1, bounds.width() / mBitmap.getWidth());
        load(res, bounds.centerX(), bounds.centerY(), scale);
    }
}
