package com.ralroza.photocollage.collage.view;

import android.graphics.Bitmap;

/**
 * A row of the collage's layer list: the index of its item and a small thumbnail of it.
 */
public class Layer {
    private int position;
    private Bitmap thumb;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
