package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

/**
 * Ink brush: a flat nib held at 45 degrees. Every pixel along the stroke gets a slanted slice as
 * long as the stroke width plus 3, so the line is broad where it runs across the nib and thin
 * where it runs along it.
 */
public class SlicedGenericClass implements Drawing {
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
    private final Path mPath = new Path();

    public SlicedGenericClass() {
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(2);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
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
            case MotionEvent.ACTION_UP:
                touch_move(x, y);
                break;
        }
    }

    @Override
    public void onDrawBrush(Canvas canvas) {
        canvas.drawPath(mPath, mPaintLine);
    }

    /**
     * One slice across (x, y), from lower left to upper right.
     */
    private void addSlice(float x, float y) {
        float half = (mStrokeWidth + 3) / 2f * 0.7071f;
        mPath.moveTo(x - half, y + half);
        mPath.lineTo(x + half, y - half);
    }

    /**
     * Each touch-down drops the earlier stroke and puts one slice on the touch point.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        addSlice(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Slices every pixel from the last point to (x, y).
     */
    private void touch_move(float x, float y) {
        float dx = x - mX;
        float dy = y - mY;
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)));
        for (int i = 1; i <= steps; i++) {
            addSlice(mX + dx * i / steps, mY + dy * i / steps);
        }
        mX = x;
        mY = y;
    }

    @Override
    public void setStrokeWidth(float width) {
        mStrokeWidth = (int) width;
    }

    @Override
    public void setColor(int color) {
        // Paint.setColor also takes the color's own alpha; call setAlpha after it for another one.
        mPaintLine.setColor(color);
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
