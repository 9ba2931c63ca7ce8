package com.ralroza.photocollage.freedom;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A sticker or text image on the free collage, drawn above the photos.
 */
public class ImageObject extends com.ralroza.photocollage.collage.view.ImageObject {
    private boolean mSticker;

    public ImageObject(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public void setSticker(boolean sticker) {
        mSticker = sticker;
    }

    @Override
    public boolean isSticker() {
        return mSticker;
    }

    /**
     * On a first load, puts the bitmap's top-left corner at (topLeft[0], topLeft[1]) at scale 1.
     */
    public void load(Resources res, int[] topLeft) {
        load(res, topLeft[0] + mBitmap.getWidth() / 2f, topLeft[1] + mBitmap.getHeight() / 2f, 1);
    }
}
