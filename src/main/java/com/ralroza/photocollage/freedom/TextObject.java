package com.ralroza.photocollage.freedom;

import android.content.res.Resources;

/**
 * Text on the free collage: the collage's text object, which this canvas can also unload.
 */
public class TextObject extends com.ralroza.photocollage.collage.view.TextObject {

    public TextObject(String text, int color, Resources resources) {
        super(text, color, resources);
    }

    public void unload() {
        recycleBitmap();
    }
}
