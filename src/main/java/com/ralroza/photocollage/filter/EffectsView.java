/*
 * Keeps one bitmap given from outside and, on each draw, maps its whole bounds onto the view area
 * inside the padding with a centred aspect fit.
 */
package com.ralroza.photocollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one bitmap scaled to fit the view and centred in it.
 */
public class EffectsView extends View {
    /**
     * FILTER_BITMAP_FLAG smooths the sampling when the bitmap is drawn scaled.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The matrix and both rects are reused, so onDraw allocates nothing per frame.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mSrc = new RectF();
    private final RectF mDst = new RectF();
    private Bitmap mBitmap;

    public EffectsView(Context context) {
        this(context, null);
    }

    public EffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so it is skipped like a null one.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        mSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDst.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Example: a 200x100 bitmap in an unpadded 300x300 view scales by 1.5 to 300x150 and sits
        // 75 px down.
        mMatrix.setRectToRect(mSrc, mDst, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }
}
