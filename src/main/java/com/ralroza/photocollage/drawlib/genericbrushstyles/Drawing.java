/*
 * Sets what each brush class must offer: touch events build its stroke, setters set its paint and
 * store what the getters return, and the preview method draws a sample stroke into a bitmap.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A brush: it takes touch events, keeps the stroke they make, and draws that stroke on a canvas.
 */
public interface Drawing {
    void onDrawBrush(Canvas canvas);

    void onTouch(MotionEvent event);

    void setStrokeWidth(float width);

    void setColor(int color);

    void setBrushCap(Paint.Cap cap);

    void setAlpha(int alpha);

    void setRadius(float radius);

    void setBlurStyle(BlurMaskFilter.Blur blurStyle);

    void setStrokeJoin(Paint.Join join);

    int getStrokeWidth();

    int getColor();

    Paint.Cap getBrushCap();

    int getAlpha();

    Paint.Style getBlurStyle();

    float getRadius();

    Paint.Join getStrokeJoin();

    Bitmap getPreviewCanvasBitmap();

    /**
     * In the implementations shown, the brush type is only stored and returned.
     */
    int getBrushType();

    void setBrushType(int brushType);
}
