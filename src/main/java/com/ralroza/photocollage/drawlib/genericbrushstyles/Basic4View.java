/*
 * Records a touch stroke as a midpoint-smoothed Path and draws it with an outer blur mask, so only
 * a soft halo around the line shows. onTouch sends down, move and up events to touch_start,
 * touch_move and touch_up, which build mPath and move the shared last point mX/mY. Width, color,
 * cap and alpha setters update the single Paint and keep the values for the getters.
 * getPreviewCanvasBitmap drives the same helpers with fixed points and renders into a new bitmap,
 * overwriting any stroke in progress.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

public class Basic4View implements Drawing {
    private final Path mPath;
    private final Paint mPaintLine;
    /**
     * Previous touch point, used as the control point of the next curve.
     */
    private float mX, mY;
    private int mStrokeWidth;
    private int mColor;
    private int mAlpha;
    private int mRadius;
    private Paint.Cap mCap;
    private int brushType;

    /**
     * Always three more than mStrokeWidth; this is the width the Paint draws with.
     */
    private int mPaintStrokeWidth;

    public Basic4View() {
        mPath = new Path();
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        // OUTER draws nothing inside the stroke and only blurs outside its edge; the radius 20 is
        // fixed and mRadius does not change it. Before setColor or setStrokeWidth the Paint draws
        // opaque black at width 0, a hairline.
        mPaintLine.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    public void onDrawBrush(Canvas canvas) {
        canvas.drawPath(mPath, mPaintLine);
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Events other than down, move and up are ignored and leave the path as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touch_start clears the earlier stroke; touch_up and touch_move then add segments
                // of zero length at the same point, so a tap still leaves a one-point path.
                touch_start(x, y);
                touch_up(x, y);
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The straight line goes to the last stored point, and the curve after it ends at
                // the midpoint toward the lift position, not at the lift position itself.
                touch_up(x, y);
                touch_move(x, y);
                break;
        }
    }

    /**
     * The x and y arguments are not used.
     */
    private void touch_up(float x, float y) {
        mPath.lineTo(mX, mY);
    }

    /**
     * With previous (40, 60) and new (50, 80) this adds quadTo(40, 60, 45, 70); ending on
     * midpoints and using the old point as control keeps adjacent segments continuous.
     */
    private void touch_move(float x, float y) {
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    /**
     * Clears the path, so only the newest stroke is ever drawn.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    @Override
    public void setStrokeWidth(float width) {
        // Truncates toward zero, so 2.9 is stored as 2 and the Paint gets 5.
        mStrokeWidth = (int) width;
        mPaintStrokeWidth = mStrokeWidth + 3;
        mPaintLine.setStrokeWidth(mPaintStrokeWidth);
    }

    @Override
    public void setColor(int color) {
        // Resets the Paint's alpha to the alpha of this color, undoing an earlier setAlpha.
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
        // Stored only; the blur radius on the Paint is unaffected.
        mRadius = (int) radius;
    }

    @Override
    public void setBlurStyle(BlurMaskFilter.Blur blurStyle) {

    }

    @Override
    public void setStrokeJoin(Paint.Join join) {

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
        return null;
    }

    @Override
    public float getRadius() {
        return mRadius;
    }

    @Override
    public Paint.Join getStrokeJoin() {
        return null;
    }

    @Override
    public Bitmap getPreviewCanvasBitmap() {
        // The fixed points go through touch_start and touch_move exactly like a finger stroke; the
        // reset in touch_start discards what the user drew.
        Coordinates p1 = new Coordinates(35, 48, 12, 8);
        touch_start(p1.getMx(), p1.getMy());
        Coordinates p2 = new Coordinates(41, 51, 12, 8);
        touch_move(p2.getMx(), p2.getMy());
        Coordinates p3 = new Coordinates(65, 79, 12, 8);
        touch_move(p3.getMx(), p3.getMy());
        Coordinates p4 = new Coordinates(75, 84, 12, 8);
        touch_move(p4.getMx(), p4.getMy());
        Coordinates p5 = new Coordinates(85, 96, 12, 8);
        touch_move(p5.getMx(), p5.getMy());
        Coordinates p6 = new Coordinates(110, 96, 12, 8);
        touch_move(p6.getMx(), p6.getMy());
        Coordinates p7 = new Coordinates(140, 85, 12, 8);
        touch_move(p7.getMx(), p7.getMy());
        Coordinates p8 = new Coordinates(170, 75, 12, 8);
        touch_move(p8.getMx(), p8.getMy());
        Coordinates p9 = new Coordinates(200, 65, 12, 8);
        touch_move(p9.getMx(), p9.getMy());
        Coordinates p10 = new Coordinates(230, 55, 12, 8);
        touch_move(p10.getMx(), p10.getMy());
        Coordinates p11 = new Coordinates(260, 45, 12, 8);
        touch_move(p11.getMx(), p11.getMy());
        Coordinates p12 = new Coordinates(290, 35, 12, 8);
        touch_move(p12.getMx(), p12.getMy());
        Coordinates p13 = new Coordinates(320, 35, 12, 8);
        touch_move(p13.getMx(), p13.getMy());
        Coordinates p14 = new Coordinates(350, 45, 12, 8);
        touch_move(p14.getMx(), p14.getMy());
        Coordinates p15 = new Coordinates(370, 58, 12, 8);
        touch_move(p15.getMx(), p15.getMy());
        Coordinates p16 = new Coordinates(390, 76, 12, 8);
        touch_move(p16.getMx(), p16.getMy());
        Coordinates p17 = new Coordinates(410, 90, 12, 8);
        touch_move(p17.getMx(), p17.getMy());
        Coordinates p18 = new Coordinates(430, 90, 12, 8);
        touch_move(p18.getMx(), p18.getMy());
        Coordinates p19 = new Coordinates(460, 76, 12, 8);
        touch_move(p19.getMx(), p19.getMy());
        Coordinates p20 = new Coordinates(490, 64, 12, 8);
        touch_move(p20.getMx(), p20.getMy());
        Coordinates p21 = new Coordinates(510, 54, 12, 8);
        touch_move(p21.getMx(), p21.getMy());

        // The new 620 by 140 bitmap starts transparent; the path is drawn with whatever paint
        // settings are current.
        Bitmap bitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        this.onDrawBrush(new Canvas(bitmap));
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
