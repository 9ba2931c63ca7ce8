/*
 * Implements a Drawing brush that stamps a vector shape, loaded from a drawable resource, over and
 * over along a smoothed touch stroke. Touch events build mPath as a chain of quadratic curves
 * through midpoints, with mX and mY holding the last point. onDrawBrush then scales the shape by
 * the current stroke width, installs it as a rotating path dash effect on mPaint, and draws mPath.
 * Color, alpha, cap and width setters push their values straight into the shared Paint, while blur
 * style, join, radius and shader id are only stored. The preview replays a fixed stroke through
 * the same path and paint into an offscreen bitmap, replacing whatever stroke mPath held.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.drawlib.bean.Coordinates;
import com.ralroza.photocollage.drawlib.brushstyles.PathInfo;
import com.ralroza.photocollage.drawlib.brushstyles.SvgUtil;

public class Special_Brush_2 implements Drawing {

    private final Context mContext;
    /**
     * Holds one stroke only: it is reset on each touch down and by the preview.
     */
    private final Path mPath = new Path();
    private final Paint mPaint;
    /**
     * mX and mY are the last touch point and become the control point of the next curve;
     * setStrokeWidth sets mPaintStrokeWidth to mStrokeWidth plus three.
     */
    private int mStrokeWidth, mPaintStrokeWidth, mX, mY, mColor, mOpacity, mShaderRes;
    private float radius;
    private Cap mCap;
    private BlurMaskFilter.Blur mStyle;
    private Join mJoin;
    private int brushType;

    public Special_Brush_2(Context context) {
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    public void onDrawBrush(Canvas canvas) {
        // Looks up a drawable named as the full name of the brush icon with "_svg" appended;
        // getIdentifier returns 0 when no such resource exists, which skips the effect setup.
        int svgResId = mContext.getResources().getIdentifier(
                mContext.getResources().getResourceName(R.drawable.draw_on_photo_lib_ic_special_effect_brush_9)
                + "_svg", "drawable", mContext.getPackageName()
        );
        if (svgResId > 0) {
            PathInfo pathInfo = SvgUtil.readSvg(mContext, svgResId);

            Matrix matrix = new Matrix();
            // The scale follows the width before clamping: width 10 gives 0.5; width 25 gives
            // 1.25; width 45 gives 2.25, capped at 1.5.
            float s = mStrokeWidth / 20f;
            if (s <= 0.5f) {
                s = 0.5f;
            } else if (s >= 1.5f) s = 1.5f;
            matrix.setScale(s, s);

            Path postPath = new Path();
            // Writes the scaled shape into a new path, so the parsed shape stays at its own size
            // for the next draw.
            pathInfo.transform(matrix, postPath);

            RectF bounds = new RectF();
            postPath.computeBounds(bounds, true);
            // Bounds are rounded up, and the larger side becomes the dash advance, so stamps are
            // spaced by the shape's full extent whether it is wide or tall.
            float w = (float) Math.ceil(bounds.width());
            float h = (float) Math.ceil(bounds.height());

            // ROTATE turns each stamp to follow the path direction. The effect is rebuilt on every
            // draw, so a width change shows on the next draw; if the lookup fails, any effect set
            // earlier stays on the paint.
            mPaint.setPathEffect(new PathDashPathEffect(postPath, Math.max(w, h), 0, PathDashPathEffect.Style.ROTATE));
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            // A down event resets the path and adds a zero-length line to its own start. It then
            // falls through to the move case, which adds a curve that also ends at that point.
            case android.view.MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                touchUp(x, y);
            case android.view.MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            // On up, a line to the last stored point comes first; the final curve then ends
            // halfway between that point and the lift point.
            case android.view.MotionEvent.ACTION_UP:
                touchUp(x, y);
                touch_move(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores its arguments and draws a line to the last stored point.
     */
    private void touchUp(float x, float y) {
        mPath.lineTo(mX, mY);
    }

    /**
     * The previous point is the control point, and the curve ends at the midpoint: from (35,48) to
     * (41,51) gives quadTo(35, 48, 38, 49.5), after which (41,51) is stored.
     */
    private void touch_move(float x, float y) {
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = (int) x;
        mY = (int) y;
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = (int) x;
        mY = (int) y;
    }

    @Override
    public void setStrokeWidth(float width) {
        // The width is truncated, so 12.7 is stored as 12 and the paint gets 15.
        mStrokeWidth = (int) width;
        mPaintStrokeWidth = mStrokeWidth + 3;
        mPaint.setStrokeWidth(mPaintStrokeWidth);
    }

    @Override
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
    }

    @Override
    public void setBrushCap(Cap cap) {
        mCap = cap;
        mPaint.setStrokeCap(mCap);
    }

    @Override
    public void setBlurStyle(Blur style) {
        setmStyle(style);
    }

    @Override
    public void setRadius(float radius) {
        // Truncates but keeps a float, so 4.8 is stored as 4.0.
        this.radius = (int) radius;
    }

    @Override
    public void setStrokeJoin(Join join) {
        setmJoin(join);
    }

    @Override
    public void setAlpha(int alpha) {
        mOpacity = alpha;
        mPaint.setAlpha(mOpacity);
    }

    /**
     * Only stores the id; no drawing code here reads it.
     */
    public void setShader(int id) {
        setmShaderRes(id);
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
    public Cap getBrushCap() {
        // Returns null whatever was set; the cap set earlier still lives on mPaint.
        return null;
    }

    @Override
    public Style getBlurStyle() {
        // Returns null; the blur style passed to setBlurStyle can be read through getmStyle.
        return null;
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
    public Join getStrokeJoin() {
        // Returns null; the join passed to setStrokeJoin can be read through getmJoin.
        return null;
    }

    @Override
    public Bitmap getPreviewCanvasBitmap() {
        // Feeds fixed points through touch_start and touch_move, so mPath, mX and mY are
        // overwritten and a stroke in progress is lost. No up step runs, so the stroke ends at the
        // midpoint of the last two points.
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

        Coordinates p12 = new Coordinates(260, 45, 12, 8);
        touch_move(p12.getMx(), p12.getMy());

        Coordinates p13 = new Coordinates(290, 35, 12, 8);
        touch_move(p13.getMx(), p13.getMy());

        Coordinates p14 = new Coordinates(320, 35, 12, 8);
        touch_move(p14.getMx(), p14.getMy());

        Coordinates p15 = new Coordinates(350, 45, 12, 8);
        touch_move(p15.getMx(), p15.getMy());

        Coordinates p16 = new Coordinates(370, 58, 12, 8);
        touch_move(p16.getMx(), p16.getMy());

        Coordinates p17 = new Coordinates(390, 76, 12, 8);
        touch_move(p17.getMx(), p17.getMy());

        Coordinates p18 = new Coordinates(410, 90, 12, 8);
        touch_move(p18.getMx(), p18.getMy());

        Coordinates p19 = new Coordinates(430, 90, 12, 8);
        touch_move(p19.getMx(), p19.getMy());

        Coordinates p20 = new Coordinates(460, 76, 12, 8);
        touch_move(p20.getMx(), p20.getMy());

        Coordinates p21 = new Coordinates(490, 64, 12, 8);
        touch_move(p21.getMx(), p21.getMy());

        Coordinates p22 = new Coordinates(510, 54, 12, 8);
        touch_move(p22.getMx(), p22.getMy());

        // The bitmap is a fixed 620 by 140 and is drawn with the paint's current width, color and
        // alpha.
        Bitmap previewBitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(previewBitmap);
        onDrawBrush(canvas);

        return previewBitmap;
    }

    @Override
    public int getBrushType() {
        return brushType;
    }

    @Override
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }


    public Blur getmStyle() {
        return mStyle;
    }

    public void setmStyle(Blur mStyle) {
        this.mStyle = mStyle;
    }

    public Join getmJoin() {
        return mJoin;
    }

    public void setmJoin(Join mJoin) {
        this.mJoin = mJoin;
    }

    public int getmShaderRes() {
        return mShaderRes;
    }

    public void setmShaderRes(int mShaderRes) {
        this.mShaderRes = mShaderRes;
    }


}
