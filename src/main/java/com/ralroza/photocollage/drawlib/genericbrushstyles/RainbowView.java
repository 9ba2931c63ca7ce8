/*
 * Records a freehand stroke as a smoothed path and draws it with one stroke paint whose width,
 * color and alpha callers set. Touch events feed touch_start, touch_move and touch_up, which
 * extend the shared mPath from the last point kept in mX and mY. onDrawBrush strokes that path
 * onto any canvas it is given. The preview method replays fixed points through the same helpers
 * into a new bitmap, so it replaces any stroke held in mPath.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;

public class RainbowView implements Drawing {
    private final Path mPath = new Path();
    private final Paint mPaintLine = new Paint();
    /**
     * Last point added to the path, used as the control point of the next curve segment.
     */
    private float mX, mY;
    private int mSize, mSize1;
    private int mColor;
    private int mAlpha;
    private int brushType;
    private boolean isFromPreview;

    /**
     * Antialiasing and dithering smooth the edges; STROKE style traces the path rather than
     * filling it.
     */
    public RainbowView() {
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
    }

    public void onDrawBrush(Canvas canvas) {

        Matrix m = new Matrix();

        m.setRotate(90);

        // Width, color or alpha changes apply to the whole path on the next draw, not only to
        // later segments.
        canvas.drawPath(mPath, mPaintLine);
    }

    public void onTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // Down, move and up events all reach touch_move below; any other action returns early and
        // leaves the path unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                touch_up(x, y);
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                break;
            default:
                return;
        }
        touch_move(x, y);
    }

    /**
     * Clears the previous stroke and seeds the last point, so moves must follow this call.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        // Curves toward the midpoint of the last and new points, with the last point as control,
        // which smooths corners. Example: last (10,20), new (30,40) gives control (10,20), end
        // (20,30).
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

        mX = x;
        mY = y;
    }

    private void touch_up(float x, float y) {
        // Runs straight to the last recorded point, which the midpoint curves stop short of.
        mPath.lineTo(mX, mY);
    }

    public void setStrokeWidth(float width) {
        // Truncates the float, so 4.7 becomes 4, and getStrokeWidth returns that int.
        mSize = (int) width;
        mSize1 = mSize;

        mPaintLine.setStrokeWidth(mSize);
    }

    public void setColor(int color) {
        mColor = color;
        mPaintLine.setColor(color);
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaintLine.setAlpha(alpha);
    }

    public int getStrokeWidth() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }

    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public Bitmap getPreviewCanvasBitmap() {

        setFromPreview(true);


        Coordinates coor = new Coordinates(35, 48, 12, 8);
        touch_start(coor.getMx(), coor.getMy());
        Coordinates coor1 = new Coordinates(41, 51, 12, 8);
        touch_move(coor1.getMx(), coor1.getMy());
        Coordinates coor2 = new Coordinates(65, 79, 12, 8);
        touch_move(coor2.getMx(), coor2.getMy());
        Coordinates coor3 = new Coordinates(75, 84, 12, 8);
        touch_move(coor3.getMx(), coor3.getMy());
        Coordinates coor4 = new Coordinates(85, 96, 12, 8);
        touch_move(coor4.getMx(), coor4.getMy());
        Coordinates coor5 = new Coordinates(110, 96, 12, 8);
        touch_move(coor5.getMx(), coor5.getMy());
        Coordinates coor6 = new Coordinates(140, 85, 12, 8);
        touch_move(coor6.getMx(), coor6.getMy());
        Coordinates coor7 = new Coordinates(170, 75, 12, 8);
        touch_move(coor7.getMx(), coor7.getMy());
        Coordinates coor8 = new Coordinates(200, 65, 12, 8);
        touch_move(coor8.getMx(), coor8.getMy());
        Coordinates coor9 = new Coordinates(230, 55, 12, 8);
        touch_move(coor9.getMx(), coor9.getMy());
        Coordinates coor10 = new Coordinates(260, 45, 12, 8);
        touch_move(coor10.getMx(), coor10.getMy());
        Coordinates coor11 = new Coordinates(290, 35, 12, 8);
        touch_move(coor11.getMx(), coor11.getMy());
        Coordinates coor12 = new Coordinates(320, 35, 12, 8);
        touch_move(coor12.getMx(), coor12.getMy());
        Coordinates coor13 = new Coordinates(350, 45, 12, 8);
        touch_move(coor13.getMx(), coor13.getMy());
        Coordinates coor14 = new Coordinates(370, 58, 12, 8);
        touch_move(coor14.getMx(), coor14.getMy());
        Coordinates coor15 = new Coordinates(390, 76, 12, 8);
        touch_move(coor15.getMx(), coor15.getMy());
        Coordinates coor16 = new Coordinates(410, 90, 12, 8);
        touch_move(coor16.getMx(), coor16.getMy());
        Coordinates coor17 = new Coordinates(430, 90, 12, 8);
        touch_move(coor17.getMx(), coor17.getMy());
        Coordinates coor18 = new Coordinates(460, 76, 12, 8);
        touch_move(coor18.getMx(), coor18.getMy());
        Coordinates coor19 = new Coordinates(490, 64, 12, 8);
        touch_move(coor19.getMx(), coor19.getMy());
        Coordinates coor20 = new Coordinates(510, 54, 12, 8);
        touch_move(coor20.getMx(), coor20.getMy());


        // The new ARGB_8888 bitmap starts fully transparent, so only the stroked path shows.
        Bitmap finalBitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        onDrawBrush(canvas);

        return finalBitmap;

    }

    /**
     * These setters ignore their argument, and the matching getters return null or 0.
     */
    @Override
    public void setBlurStyle(BlurMaskFilter.Blur blurStyle) {

    }

    @Override
    public Paint.Style getBlurStyle() {

        return null;
    }

    @Override
    public void setBrushCap(Paint.Cap cap) {

    }

    @Override
    public Paint.Cap getBrushCap() {

        return null;
    }

    @Override
    public void setStrokeJoin(Paint.Join join) {

    }

    @Override
    public Paint.Join getStrokeJoin() {

        return null;
    }

    /**
     * Stored only for callers; drawing never reads it.
     */
    @Override
    public int getBrushType() {

        return brushType;
    }

    @Override
    public void setBrushType(int brushType) {

        this.brushType = brushType;
    }

    @Override
    public void setRadius(float radius) {

    }

    @Override
    public float getRadius() {

        return 0;
    }

    public boolean isFromPreview() {
        return isFromPreview;
    }

    public void setFromPreview(boolean fromPreview) {
        // getPreviewCanvasBitmap sets this to true, and nothing in this class clears it.
        isFromPreview = fromPreview;

    }
}
