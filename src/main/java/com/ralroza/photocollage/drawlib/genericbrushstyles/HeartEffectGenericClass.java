/*
 * Collects a heart for each touch event as a centre point plus a random size, and draws the
 * collected hearts as filled paths. onTouch feeds addHeart, which appends to two parallel lists;
 * onDrawBrush walks them by index, moving the canvas to each centre before filling a heart built
 * around the origin. A touch-down adds a heart just as a move does, and nothing here clears the
 * lists, so hearts from earlier strokes stay and are drawn again.
 */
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
 * Brush that drops a filled heart in the brush color on every touch point, centred there. Each
 * heart gets a random size from one to two times the stroke width plus 10.
 */
public class HeartEffectGenericClass implements Drawing {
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
    private final int mWidth;
    private final int mHeight;
    /**
     * Parallel to mSizes: entry i of each describes one heart, and only addHeart appends, to both
     * at once, so their lengths stay equal.
     */
    private final List<PointF> mCenters = new ArrayList<>();
    private final List<Float> mSizes = new ArrayList<>();

    public HeartEffectGenericClass(int width, int height) {
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        // With FILL the inside of the heart is painted, so stroke width, cap and join set later do
        // not change how hearts look.
        mPaintLine.setStyle(Paint.Style.FILL);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // getAction is compared without masking, so events from a second finger match no case and
        // add no heart.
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
        for (int i = 0; i < mCenters.size(); i++) {
            // Save and restore undo each translate, so every centre is measured from the canvas
            // origin and not from the previous heart.
            canvas.save();
            canvas.translate(mCenters.get(i).x, mCenters.get(i).y);
            canvas.drawPath(heart(mSizes.get(i)), mPaintLine);
            canvas.restore();
        }
    }

    /**
     * A heart of the given width and height around (0, 0): the cleft at the top, the tip at
     * (0, size / 2).
     */
    private static Path heart(float size) {
        float h = size / 2;
        Path path = new Path();
        // With size 40, h is 20: the path starts at the cleft (0, -8), rounds the left lobe to
        // (-20, -4), goes down to the tip (0, 20), up to (20, -4) and back, mirrored in x.
        path.moveTo(0, -0.4f * h);
        path.cubicTo(-0.2f * h, -h, -h, -0.9f * h, -h, -0.2f * h);
        path.cubicTo(-h, 0.3f * h, -0.4f * h, 0.6f * h, 0, h);
        path.cubicTo(0.4f * h, 0.6f * h, h, 0.3f * h, h, -0.2f * h);
        path.cubicTo(h, -0.9f * h, 0.2f * h, -h, 0, -0.4f * h);
        path.close();
        return path;
    }

    private void addHeart(float x, float y) {
        // With stroke width 10 the base is 20, and since Math.random is in [0, 1) the size runs
        // from 20 up to but not including 40.
        float base = mStrokeWidth + 10;
        mCenters.add(new PointF(x, y));
        // The size is drawn once and stored, so a heart keeps its size on every redraw.
        mSizes.add(base + (float) Math.random() * base);
        mX = x;
        mY = y;
    }

    private void touch_start(float x, float y) {
        addHeart(x, y);
    }

    private void touch_move(float x, float y) {
        addHeart(x, y);
    }

    @Override
    public void setStrokeWidth(float width) {
        // Only hearts added after this call use the new width; stored sizes do not change.
        mStrokeWidth = (int) width;
        mPaintLine.setStrokeWidth(mStrokeWidth);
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
        // PREVIEW_POINTS is read as x, y pairs from index 0, so it needs an even length or the
        // last read runs past its end.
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
