/*
 * Records finger strokes as paths, each with its own paint made when the finger goes down, so
 * later changes to size, colour, opacity or eraser leave finished strokes as they were.
 * onTouchEvent builds the current stroke, moves it into the stroke list on lift and reports start
 * and end to the StrokeListener. addStroke and removeStroke let that listener take strokes out and
 * put them back. onDraw paints the list and then the stroke in progress into one offscreen layer.
 */
package com.ralroza.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the photo that records finger strokes. Eraser strokes clear what the
 * strokes under them painted, never the photo: the strokes are drawn in a layer of their own.
 * Touches pass through while drawing mode is off.
 */
class BrushDrawingView extends View {

    interface StrokeListener {
        void onStrokeStart();

        /** stroke is null when the stroke was cancelled. */
        void onStrokeEnd(Stroke stroke);
    }

    static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrent;
    /**
     * Previous touch point; the next quadratic segment uses it as its control point.
     */
    private float mLastX, mLastY;
    private float mBrushSize = 25;
    private int mOpacity = 100;
    private int mColor = Color.BLACK;
    private boolean mEraser;
    private boolean mDrawingMode;
    private StrokeListener mStrokeListener;

    BrushDrawingView(Context context) {
        super(context);
    }

    void setStrokeListener(StrokeListener strokeListener) {
        mStrokeListener = strokeListener;
    }

    /**
     * Switching drawing on or off always turns eraser mode off, which is how the brush comes back
     * after setEraser.
     */
    void setDrawingMode(boolean drawingMode) {
        mDrawingMode = drawingMode;
        mEraser = false;
    }

    void setEraser() {
        mDrawingMode = true;
        mEraser = true;
    }

    float getBrushSize() {
        return mBrushSize;
    }

    void setBrushSize(float brushSize) {
        mBrushSize = brushSize;
    }

    /** Opacity in percent, 0 to 100. */
    int getOpacity() {
        return mOpacity;
    }

    void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    void setColor(int color) {
        mColor = color;
    }

    void addStroke(Stroke stroke) {
        mStrokes.add(stroke);
        invalidate();
    }

    /**
     * Stroke does not override equals, so this removes that very stroke object.
     */
    void removeStroke(Stroke stroke) {
        mStrokes.remove(stroke);
        invalidate();
    }

    /**
     * Also drops a stroke still under the finger; a later MOVE or UP then finds mCurrent null and
     * does nothing.
     */
    void clearStrokes() {
        mStrokes.clear();
        mCurrent = null;
        invalidate();
    }

    /**
     * Opacity scales the colour's own alpha: alpha 255 at 50 percent gives round(127.5) = 128.
     * Eraser paints get no colour, because CLEAR wipes whatever lies under them in the layer.
     */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mBrushSize);
        if (mEraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(mColor);
            paint.setAlpha(Math.round(Color.alpha(mColor) * mOpacity / 100f));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer holds only strokes, so CLEAR from an eraser stroke wipes earlier strokes there
        // and leaves the pixels already on the canvas, such as the photo below, as they were.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (mCurrent != null) {
            canvas.drawPath(mCurrent.path, mCurrent.paint);
        }
        canvas.restoreToCount(count);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawingMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke(newPaint());
                mCurrent.path.moveTo(x, y);
                // a tap leaves a dot
                mCurrent.path.lineTo(x + 0.1f, y);
                mLastX = x;
                mLastY = y;
                if (mStrokeListener != null) mStrokeListener.onStrokeStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    // Each segment ends at the midpoint of the last and current points, with the
                    // last point as control, which smooths the line: last (0,0), now (10,4) gives
                    // a curve to (5,2) bending towards (0,0).
                    mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrent != null) {
                    // Joins the last midpoint to where the finger lifted, so the end of the stroke
                    // is not cut short.
                    mCurrent.path.lineTo(x, y);
                    Stroke stroke = mCurrent;
                    mCurrent = null;
                    // Added before the callback, so the listener finds it already drawn;
                    // removeStroke can take it out again.
                    mStrokes.add(stroke);
                    if (mStrokeListener != null) mStrokeListener.onStrokeEnd(stroke);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    // A cancelled stroke is dropped, not kept, and the listener is told with null.
                    mCurrent = null;
                    if (mStrokeListener != null) mStrokeListener.onStrokeEnd(null);
                }
                break;
        }
        invalidate();
        return true;
    }
}
