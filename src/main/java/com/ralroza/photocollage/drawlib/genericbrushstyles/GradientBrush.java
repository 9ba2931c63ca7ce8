/*
 * Records touch motion as a smoothed path and strokes it with a vertical five-color gradient built
 * from the chosen color. onTouch passes each event point to touch_start, touchUp and touch_move,
 * which extend the single mPath and update the last point in mX and mY. onDrawBrush builds a fresh
 * gradient from mColor and the padded stroke width on every call. getPreviewCanvasBitmap drives
 * the same helpers with a fixed wave of points and renders it into a new bitmap, replacing any
 * path the user drew.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

public class GradientBrush implements Drawing {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    private Paint.Cap mCap;
    private BlurMaskFilter.Blur mStyle;
    private Paint.Join mJoin;
    private int mOpacity;
    private int mStrokeWidth;
    private int mPaintStrokeWidth;
    private int mColor;
    /**
     * Last point added to the path, kept as ints; touch_move uses it as the control point and then
     * overwrites it.
     */
    private int mX, mY;
    private boolean isFromPreview;
    private int brushType;
    private int radius;

    @Override
    public void onDrawBrush(Canvas canvas) {
        // Vertical gradient that repeats every mPaintStrokeWidth pixels down the canvas, reflected at
        // each repeat by MIRROR. With null positions the five colors are evenly spaced.
        Shader shader = new LinearGradient(0, 0, 0, mPaintStrokeWidth, getGradientColors(mColor), null, Shader.TileMode.MIRROR);
        // Style and shader are set on every draw, so a color or width change restyles the whole
        // stored path on the next call, not just new segments.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(shader);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onTouch(MotionEvent event) {
        isFromPreview = false;
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // On ACTION_DOWN touch_start first sets mX and mY to the touch point, so the lineTo and
        // quadTo that follow are zero-length. On ACTION_UP the path lines to the last stored
        // point, then curves toward the midpoint between it and the lift point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(touchX, touchY);
                touchUp(touchX, touchY);
                touch_move(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(touchX, touchY);
                touch_move(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(touchX, touchY);
                break;
        }
    }

    /**
     * Adds a straight segment to the stored point (mX, mY); the x and y arguments do not change
     * the path.
     */
    private void touchUp(float x, float y) {
        mPath.lineTo(mX, mY);
    }

    /**
     * Ends the curve at the midpoint, with the previous point as control, which rounds corners.
     * Example: last (10, 20) and new (30, 40) add a curve ending at (20, 30).
     */
    private void touch_move(float x, float y) {
        mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
        mX = (int) x;
        mY = (int) y;
    }

    private void touch_start(float x, float y) {
        // Resetting discards the previous stroke, so each ACTION_DOWN starts a new path.
        mPath.reset();
        mPath.moveTo(x, y);
        mX = (int) x;
        mY = (int) y;
    }

    @Override
    public void setStrokeWidth(float width) {
        // Fractions are dropped and the paint stroke is 3 pixels wider than the reported width;
        // for 10.7 the getter returns 10 while the paint and gradient period use 13.
        mStrokeWidth = (int) width;
        mPaintStrokeWidth = mStrokeWidth + 3;
        mPaint.setStrokeWidth(mPaintStrokeWidth);
    }

    @Override
    public void setColor(int color) {
        mColor = color;
        // Paint.setColor also replaces the paint's alpha with this color's alpha byte, so setAlpha
        // has to follow setColor for its opacity to hold. Once onDrawBrush sets the shader, only
        // that alpha, not the RGB, affects the stroke.
        mPaint.setColor(color);
    }

    @Override
    public void setBrushCap(Paint.Cap cap) {
        this.mCap = cap;
        mPaint.setStrokeCap(cap);
    }

    @Override
    public void setBlurStyle(BlurMaskFilter.Blur blur) {
        // Only recorded; no mask filter is put on mPaint.
        this.mStyle = blur;
    }

    @Override
    public void setRadius(float radius) {
        this.radius = (int) radius;
    }

    @Override
    public void setStrokeJoin(Paint.Join join) {
        this.mJoin = join;
    }

    @Override
    public void setAlpha(int alpha) {
        mOpacity = alpha;
        mPaint.setAlpha(alpha);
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
        return mOpacity;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public Paint.Style getBlurStyle() {
        return null;
    }

    @Override
    public Paint.Join getStrokeJoin() {
        return mJoin;
    }

    @Override
    public Bitmap getPreviewCanvasBitmap() {
        isFromPreview = true;
        // Overwrites the shared mPath and last point with a fixed wave, so a user stroke built
        // before this call is lost.
        Coordinates coordinates1 = new Coordinates(35, 48, 12, 8);
        touch_start(coordinates1.getMx(), coordinates1.getMy());
        Coordinates coordinates2 = new Coordinates(41, 51, 12, 8);
        touch_move(coordinates2.getMx(), coordinates2.getMy());
        Coordinates coordinates3 = new Coordinates(65, 79, 12, 8);
        touch_move(coordinates3.getMx(), coordinates3.getMy());
        Coordinates coordinates4 = new Coordinates(75, 84, 12, 8);
        touch_move(coordinates4.getMx(), coordinates4.getMy());
        Coordinates coordinates7 = new Coordinates(85, 96, 12, 8);
        touch_move(coordinates7.getMx(), coordinates7.getMy());
        Coordinates coordinates8 = new Coordinates(110, 96, 12, 8);
        touch_move(coordinates8.getMx(), coordinates8.getMy());
        Coordinates coordinates9 = new Coordinates(140, 85, 12, 8);
        touch_move(coordinates9.getMx(), coordinates9.getMy());
        Coordinates coordinates10 = new Coordinates(170, 75, 12, 8);
        touch_move(coordinates10.getMx(), coordinates10.getMy());
        Coordinates coordinates20 = new Coordinates(200, 65, 12, 8);
        touch_move(coordinates20.getMx(), coordinates20.getMy());
        Coordinates coordinates11 = new Coordinates(230, 55, 12, 8);
        touch_move(coordinates11.getMx(), coordinates11.getMy());
        Coordinates coordinates12 = new Coordinates(260, 45, 12, 8);
        touch_move(coordinates12.getMx(), coordinates12.getMy());
        Coordinates coordinates13 = new Coordinates(290, 35, 12, 8);
        touch_move(coordinates13.getMx(), coordinates13.getMy());
        Coordinates coordinates14 = new Coordinates(320, 35, 12, 8);
        touch_move(coordinates14.getMx(), coordinates14.getMy());
        Coordinates coordinates15 = new Coordinates(350, 45, 12, 8);
        touch_move(coordinates15.getMx(), coordinates15.getMy());
        Coordinates coordinates16 = new Coordinates(370, 58, 12, 8);
        touch_move(coordinates16.getMx(), coordinates16.getMy());
        Coordinates coordinates17 = new Coordinates(390, 76, 12, 8);
        touch_move(coordinates17.getMx(), coordinates17.getMy());
        Coordinates coordinates18 = new Coordinates(410, 90, 12, 8);
        touch_move(coordinates18.getMx(), coordinates18.getMy());
        Coordinates coordinates19 = new Coordinates(430, 90, 12, 8);
        touch_move(coordinates19.getMx(), coordinates19.getMy());
        Coordinates coordinates21 = new Coordinates(460, 76, 12, 8);
        touch_move(coordinates21.getMx(), coordinates21.getMy());
        Coordinates coordinates22 = new Coordinates(490, 64, 12, 8);
        touch_move(coordinates22.getMx(), coordinates22.getMy());
        Coordinates coordinates23 = new Coordinates(510, 54, 12, 8);
        touch_move(coordinates23.getMx(), coordinates23.getMy());

        // The new bitmap starts fully transparent, so only the gradient stroke appears; each call
        // allocates another one.
        Bitmap bitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        onDrawBrush(canvas);
        return bitmap;
    }

    @Override
    public int getBrushType() {
        return brushType;
    }

    @Override
    public void setBrushType(int type) {
        this.brushType = type;
    }

    private int[] getGradientColors(int startColor) {
        // The offsets are added to the blue byte, which stops at 255 so that nothing carries into
        // green or alpha. For example, 0xFF0000F0 + 50 gives 0xFF0000FF.
        int blue = startColor & 0xFF;
        // Clearing the low byte leaves alpha, red and green in rest, so adding back a value from 0
        // to 255 changes blue alone.
        int rest = startColor - blue;
        // For blue 128 the five blues are 128, 178, 228, 255 and 255, as the last two sums pass
        // 255 and are clamped.
        return new int[]{startColor, rest + Math.min(blue + 50, 255), rest + Math.min(blue + 100, 255), rest + Math.min(blue + 150, 255), rest + Math.min(blue + 250, 255)};
    }
}
