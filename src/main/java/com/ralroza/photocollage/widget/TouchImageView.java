/*
 * Draws through an image matrix made of two parts: a base matrix fitting the drawable into the
 * padded area, rebuilt by fit() on each new drawable or size, and a zoom matrix gathering pinches,
 * double taps and pans on top of it. Every change ends in apply(), which multiplies them, shifts
 * the result to cover or centre in the view, writes that shift back into the zoom matrix and sets
 * the image matrix. The zoom read from the zoom matrix decides panning and whether the parent may
 * intercept.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture fitted and centred, zooms it with a pinch (1x to 4x) or a
 * double tap (fitted / 2x), and pans it with a finger while zoomed. While zoomed it keeps the
 * touches from its parent, so a pager does not turn the page.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array for getZoom, so reading the zoom allocates nothing.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // The factor is clamped so the zoom stays within 1 to MAX_ZOOM: at zoom 3 a pinch
                // factor of 1.5 becomes 4/3, giving exactly 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin over 1 lets a zoom left a hair above 1 by float products count
                // as fitted.
                if (getZoom() > 1.01f) {
                    mZoomMatrix.reset();
                } else {
                    // Scaling about the tapped point keeps it under the finger, before apply
                    // clamps the edges.
                    mZoomMatrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoom() > 1.01f && !mScaleDetector.isInProgress()) {
                    // The distances are previous minus current position, so they are negated to
                    // make the picture follow the finger.
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    /**
     * The zoom over the fitted picture: 1 when fitted.
     */
    private float getZoom() {
        mZoomMatrix.getValues(mValues);
        // The zoom matrix is only ever reset, uniformly scaled or translated, so its x scale is
        // the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While fitted with one finger the parent may intercept, letting a pager turn the
            // page.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mZoomMatrix == null) {
            // Called by ImageView's constructor for android:src, before this view's fields exist;
            // onSizeChanged fits it later.
            return;
        }
        // A new drawable always starts fitted, dropping the old zoom.
        mZoomMatrix.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // A drawable without an intrinsic size, or a view not laid out yet, leaves the base as
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        // A new base can leave the old zoom offsets out of bounds, so the clamp runs again.
        apply();
    }

    /**
     * Keeps the zoomed picture over the view: a side larger than the view leaves no gap at its
     * edges, a smaller one stays centred.
     */
    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = correction(rect.left, rect.right, width);
            float dy = correction(rect.top, rect.bottom, height);
            // Writing the shift into the zoom matrix too makes the next gesture start from the
            // clamped place instead of drifting back.
            mZoomMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift for one axis. Example with size 100: span 10..70 fits, so it moves by 20
     * to 20..80; span 30..230 leaves a left gap, so it moves by -30; span -150..50 leaves a right
     * gap, so it moves by 50.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
