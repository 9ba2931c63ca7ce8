package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

/**
 * Glow brush: the smoothed stroke is drawn twice, first wide and blurred in the brush color as
 * the glow, then as a thin bright core of the color mixed halfway with white.
 */
public class NeonBrush implements Drawing {
    private final Path mPath;
    private final Paint mPaintLine;
    private float mX, mY;
    private int mStrokeWidth;
    private int mColor;
    private int mAlpha;
    private int mRadius;
    private Paint.Cap mCap;
    private Paint.Style mBlurStyle;
    private Paint.Join mJoin;
    private int brushType;
    private final Paint mPaintCore;

    public NeonBrush() {
        mPath = new Path();
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setStrokeJoin(Paint.Join.ROUND);
        mPaintCore = new Paint(mPaintLine);
    }

    @Override
    public void onDrawBrush(Canvas canvas) {
        canvas.drawPath(mPath, mPaintLine);
        canvas.drawPath(mPath, mPaintCore);
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the lift point itself.
                touch_move(x, y);
                mPath.lineTo(x, y);
                break;
        }
    }

    /**
     * Curves with the previous point as control and ends midway to the new point, which rounds
     * off corners.
     */
    private void touch_move(float x, float y) {
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    /**
     * A zero-length line keeps a tap that never moves visible as a dot.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mPath.lineTo(x, y);
        mX = x;
        mY = y;
    }

    @Override
    public void setStrokeWidth(float width) {
        mStrokeWidth = (int) width;
        // The glow is 3 wider than the width and blurs by half its width; the core is a third.
        mPaintLine.setStrokeWidth(mStrokeWidth + 3);
        mPaintLine.setMaskFilter(new BlurMaskFilter((mStrokeWidth + 3) / 2f, BlurMaskFilter.Blur.NORMAL));
        mPaintCore.setStrokeWidth(Math.max(1f, mStrokeWidth / 3f));
    }

    @Override
    public void setColor(int color) {
        mPaintLine.setColor(color);
        mPaintCore.setColor(Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2,
                (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2));
        mColor = color;
    }

    @Override
    public void setBrushCap(Paint.Cap cap) {
        mPaintLine.setStrokeCap(cap);
        mCap = cap;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaintLine.setAlpha(alpha);
        mPaintCore.setAlpha(alpha);
        mAlpha = alpha;
    }

    @Override
    public void setRadius(float radius) {
        mRadius = (int) radius;
    }

    @Override
    public void setBlurStyle(BlurMaskFilter.Blur blurStyle) {
    }

    @Override
    public void setStrokeJoin(Paint.Join join) {
        mPaintLine.setStrokeJoin(join);
        mJoin = join;
    }

    @Override
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public Paint.Cap getBrushCap() {
        return mCap;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public Paint.Style getBlurStyle() {
        return mBlurStyle;
    }

    @Override
    public float getRadius() {
        return mRadius;
    }

    @Override
    public Paint.Join getStrokeJoin() {
        return mJoin;
    }

    /**
     * Replaces any stroke drawn by touch with the sample stroke, drawn with the current paint.
     */
    @Override
    public Bitmap getPreviewCanvasBitmap() {
        Coordinates start = new Coordinates(Basic1View.PREVIEW_POINTS[0], Basic1View.PREVIEW_POINTS[1], 12, 8);
        touch_start(start.getMx(), start.getMy());
        for (int i = 2; i < Basic1View.PREVIEW_POINTS.length; i += 2) {
            Coordinates now = new Coordinates(Basic1View.PREVIEW_POINTS[i], Basic1View.PREVIEW_POINTS[i + 1], 12, 8);
            touch_move(now.getMx(), now.getMy());
        }
        Bitmap bitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        onDrawBrush(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public int getBrushType() {
        return brushType;
    }

    @Override
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }
}
