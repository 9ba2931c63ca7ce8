package com.ralroza.photocollage.freedom;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Text on the free collage: the collage's text object, which this canvas can also unload.
 */
public class TextObject extends com.ralroza.photocollage.collage.view.TextObject {

    public TextObject(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public void unload() {
        recycleBitmap();
    }
}
