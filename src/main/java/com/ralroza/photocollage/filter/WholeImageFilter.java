package com.ralroza.photocollage.filter;

import android.graphics.Rect;

/**
 * Base for filters that need the whole image at once rather than one pixel at a time.
 */
public abstract class WholeImageFilter {
    protected Rect originalSpace;
    protected Rect transformedSpace;

    public int[] filter(int[] src, int width, int height) {
        // The size of the output image should be the
        // same as the size of the input image. Still, filters
        // that use this method might have other opinion.
        // So, before we do anything, we have to ask the filter what
        // the output size should be.
        this.originalSpace = new Rect(0, 0, width, height);
        this.transformedSpace = new Rect(0, 0, width, height);
        // originalSpace keeps the input bounds. Only transformedSpace is passed to the hook, which
        // may resize it.
        transformSpace(transformedSpace);

        // Perform the filtering!
        int[] dst = filterPixels(width, height, src, transformedSpace);

        return dst;
    }

    protected void transformSpace(Rect r) {
        // This method is generally used only
        // when the filter changes image size.
    }

    protected abstract int[] filterPixels(int w, int h, int[] src, Rect transformedSpace);
}
