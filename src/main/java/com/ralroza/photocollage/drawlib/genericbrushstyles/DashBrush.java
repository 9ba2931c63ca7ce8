package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

/**
 * Class for the Dash brush type
 *
 */
public class DashBrush implements Drawing {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    private int mColor;
    private int mStrokeWidth;
    private int mDashUnit;
    private int brushType;
    private Paint.Cap mCap;
    private int mAlpha;
    private Paint.Style mBlurStyle;
    private int mRadius;
    private Paint.Join mJoin;
    private int mX;
    private int mY;
    private BlurMaskFilter.Blur mStyle;
    private int radius;

    public DashBrush() {
        // Stroke style makes the path draw as an outline; a filled path would show no dashes.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Method to draw shape on the drawing canvas
     *
     * @param canvas drawing canvas
     */
    @Override
    public void onDrawBrush(Canvas canvas) {
        // Rebuilt on every draw so the dashes follow the latest width: 39 on, 13 off for width 10
        // (10 + 3 = 13, then 3 × 13). The +3 keeps both intervals above zero at width 0 (9 on, 3
        // off).
        mPaint.setPathEffect(new DashPathEffect(new float[]{3 * mDashUnit, mDashUnit}, 0));
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Method to handle touch events to draw shape on canvas
     *
     * @param event motion event
     */
    @Override
    public void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                touchUp(x, y);
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                touch_move(x, y);
                break;
        }
    }

    /**
     * Method to handle actions performed on motion event UP
     *
     * @param x x-axis on touch
     * @param y y-axis on touch
     */
    private void touchUp(float x, float y) {
        // Adds a straight segment to the last stored point, not to the given coordinates.
        mPath.lineTo(mX, mY);
    }

    /**
     * Method to handle motion event action MOVE
     *
     * @param x x-axis on touch
     * @param y y-axis on touch
     */
    private void touch_move(float x, float y) {
        // The previous point is the control point and the midpoint is the end, which smooths
        // corners; the path trails the finger by half a segment. From (35, 48) to (41, 51) it ends
        // at (38, 49.5).
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        // Stored as int, so later control points lose any fraction.
        mX = (int) x;
        mY = (int) y;
    }

    /**
     * Method to handle motion event action START
     *
     * @param x x-axis on touch
     * @param y y-axis on touch
     */
    private void touch_start(float x, float y) {
        // Each instance holds a single stroke; starting a new one drops the previous path.
        mPath.reset();
        mPath.moveTo(x, y);
        mX = (int) x;
        mY = (int) y;
    }

    @Override
    public void setStrokeWidth(float strokewidth) {
        // Fractional widths are truncated, so 2.9 becomes 2.
        mStrokeWidth = (int) strokewidth;
        // Dash unit for onDrawBrush; the offset keeps the dash gap nonzero even for width 0.
        mDashUnit = mStrokeWidth + 3;
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    public void setColor(int color) {
        this.mColor = color;
        mPaint.setColor(mColor);
    }

    @Override
    public void setBrushCap(Paint.Cap cap) {
        this.mCap = cap;
        mPaint.setStrokeCap(mCap);
    }

    @Override
    public void setBlurStyle(BlurMaskFilter.Blur style) {
        this.mStyle = style;
    }

    @Override
    public void setRadius(float radius) {
        this.radius = (int) radius;
    }

    @Override
    public void setStrokeJoin(Paint.Join join) {
        mJoin = join;
    }

    @Override
    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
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
        return mAlpha;
    }

    @Override
    public Paint.Style getBlurStyle() {
        return mBlurStyle;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public Paint.Join getStrokeJoin() {
        return mJoin;
    }

    /**
     * Method to create bitmap preview of the drawn shape in particular brush type
     *
     * @return bitmap image
     */
    @Override
    public Bitmap getPreviewCanvasBitmap() {
        Coordinates prev;
        Coordinates now;

        prev = new Coordinates(35, 48, 12, 8);
        // Shares mPath and mX/mY with touch drawing, so building a preview replaces any stroke in
        // progress.
        touch_start(prev.getMx(), prev.getMy());
        now = new Coordinates(41, 51, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(65, 79, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(75, 84, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(85, 96, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(110, 96, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(140, 85, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(170, 75, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(200, 65, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(230, 55, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(260, 45, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(290, 35, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(320, 35, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(350, 45, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(370, 58, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(390, 76, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(410, 90, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(430, 90, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(460, 76, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(490, 64, 12, 8);
        touch_move(now.getMx(), now.getMy());
        now = new Coordinates(510, 54, 12, 8);
        touch_move(now.getMx(), now.getMy());

        // Every preview point has x from 35 to 510 and y from 35 to 96, so the whole curve fits in
        // 620 × 140.
        Bitmap bitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        onDrawBrush(canvas);

        return bitmap;
    }

    /**
     * Method to get the current brush shape type
     *
     * @return brush shape type
     */
    @Override
    public int getBrushType() {
        return this.brushType;
    }

    /**
     * Method to set the brush shape type
     *
     * @param brushType brush shape type
     */
    @Override
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }
}
