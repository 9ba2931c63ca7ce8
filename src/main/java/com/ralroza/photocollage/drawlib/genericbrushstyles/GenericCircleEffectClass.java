package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Brush that lays rings along the stroke. A ring has the radius from setRadius (or half the
 * stroke width plus 3 while that is 0), its line is a quarter of the stroke width (at least 2),
 * and rings follow each other one radius apart, so a fast stroke still leaves a closed chain.
 */
public class GenericCircleEffectClass implements Drawing {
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
    private final List<PointF> mCenters = new ArrayList<>();

    public GenericCircleEffectClass() {
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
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
        float radius = ringRadius();
        for (PointF center : mCenters) {
            canvas.drawCircle(center.x, center.y, radius, mPaintLine);
        }
    }

    private float ringRadius() {
        return mRadius > 0 ? mRadius : (mStrokeWidth + 3) / 2f;
    }

    /**
     * Each touch-down starts a new chain of rings, with one ring on the touch point.
     */
    private void touch_start(float x, float y) {
        mCenters.clear();
        mCenters.add(new PointF(x, y));
        mX = x;
        mY = y;
    }

    /**
     * Adds rings from the last ring toward (x, y), one radius apart. A move shorter than the
     * radius adds none; the distance it covers counts toward the next one.
     */
    private void touch_move(float x, float y) {
        float step = Math.max(2f, ringRadius());
        float dx = x - mX;
        float dy = y - mY;
        float distance = (float) Math.hypot(dx, dy);
        int count = (int) (distance / step);
        for (int i = 1; i <= count; i++) {
            mX += dx / distance * step;
            mY += dy / distance * step;
            mCenters.add(new PointF(mX, mY));
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        mStrokeWidth = (int) width;
        mPaintLine.setStrokeWidth(Math.max(2f, mStrokeWidth / 4f));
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
