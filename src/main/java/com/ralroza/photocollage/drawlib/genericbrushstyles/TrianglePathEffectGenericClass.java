/*
 * Collects a stroke as many separate filled triangles in one Path, one triangle per touch event at
 * the event's point, and draws the whole path with a FILL paint. Touch-down resets the path, while
 * move and up events only add to it, so the path grows by one triangle per event until the next
 * down or preview. Size and turn are fixed when a triangle is added. Colour and alpha come from
 * the paint at draw time, so a colour change recolours every triangle already drawn.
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

/**
 * Brush that scatters filled triangles in the brush color, one on every touch point. Each gets a
 * random turn and a random size from one to two times the stroke width plus 3.
 */
public class TrianglePathEffectGenericClass implements Drawing {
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
    /**
     * Only reset removes triangles, so the path's size follows the number of touch events since
     * the last down.
     */
    private final Path mPath = new Path();

    public TrianglePathEffectGenericClass() {
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        mPaintLine.setStyle(Paint.Style.FILL);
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
            // A lift adds one more triangle at the lift point, just as a move does. No line joins
            // the triangles, so fast moves leave gaps.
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
     * Adds an equilateral triangle centred on (x, y), turned by a random angle.
     */
    private void addTriangle(float x, float y) {
        // The width is read when each triangle is added, so a width change affects only triangles
        // added later. Example: width 10 gives base 13 and an r from 6.5 up to just under 13,
        // since Math.random stays below 1.
        float base = mStrokeWidth + 3;
        float r = (base + (float) Math.random() * base) / 2;
        Path triangle = new Path();
        // The vertices lie on a circle of radius r, 120 degrees apart, with their centroid at the
        // origin; each side is therefore about 1.73 r.
        triangle.moveTo(0, -r);
        triangle.lineTo(0.866f * r, 0.5f * r);
        triangle.lineTo(-0.866f * r, 0.5f * r);
        triangle.close();
        Matrix matrix = new Matrix();
        // The rotation comes first and the translation after it, so the turn happens about the
        // triangle's centre; the other order would swing the triangle around the canvas origin.
        matrix.setRotate((float) (Math.random() * 360));
        matrix.postTranslate(x, y);
        triangle.transform(matrix);
        // The subpaths keep the default winding fill and rotation keeps their direction, so
        // overlapping triangles fill solid rather than cancelling.
        mPath.addPath(triangle);
        mX = x;
        mY = y;
    }

    /**
     * Each touch-down drops the earlier stroke.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        addTriangle(x, y);
    }

    private void touch_move(float x, float y) {
        addTriangle(x, y);
    }

    @Override
    public void setStrokeWidth(float width) {
        mStrokeWidth = (int) width;
        // Only mStrokeWidth feeds addTriangle; with the FILL style, the paint's stroke width does
        // not change the triangles.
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
        // Math.random makes each preview differ from the last one, even with the same settings.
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
