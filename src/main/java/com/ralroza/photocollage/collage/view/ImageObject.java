package com.ralroza.photocollage.collage.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bitmap placed on a canvas by its centre, scale and angle (radians). Grid blocks extend it for
 * the photos; any other ImageObject is a sticker or a text image laid over them.
 */
public class ImageObject {
    protected Bitmap mBitmap;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected float centerX, centerY;
    protected float scaleX = 1, scaleY = 1;
    protected float angle;
    /**
     * While true, the next load places the object at the point and scale it is given. StickerView
     * sets it again to re-place a block after its bitmap changes.
     */
    boolean firstLoad = true;
    private int position;

    public ImageObject(Bitmap bitmap, Resources resources) {
        mBitmap = bitmap;
    }

    /**
     * Loads at the current place; on a first load that is the current centre at scale 1.
     */
    public void load(Resources res) {
        load(res, centerX, centerY, firstLoad ? 1 : scaleX);
    }

    /**
     * On a first load, centres the object on (centerX, centerY) at the given scale, unturned.
     * Later loads keep where the user moved it.
     */
    public void load(Resources res, float centerX, float centerY, float scale) {
        if (firstLoad) {
            this.centerX = centerX;
            this.centerY = centerY;
            scaleX = scale;
            scaleY = scale;
            angle = 0;
            firstLoad = false;
        }
        setPos(this.centerX, this.centerY, scaleX, scaleY, angle);
    }

    /**
     * Takes the new centre and angle, and the uniform scale or the separate X and Y scales,
     * whichever the gesture was allowed to change.
     */
    public boolean setPos(PositionAndScale newPos) {
        float newScaleX = newPos.isUpdateScaleXY() ? newPos.getScaleX() : newPos.getScale();
        float newScaleY = newPos.isUpdateScaleXY() ? newPos.getScaleY() : newPos.getScale();
        float newAngle = newPos.isUpdateAngle() ? newPos.getAngle() : angle;
        return setPos(newPos.getXOff(), newPos.getYOff(), newScaleX, newScaleY, newAngle);
    }

    protected boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        return true;
    }

    protected boolean hasBitmap() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    /**
     * Moves the canvas origin to the centre, turned and scaled, so the bitmap's own pixels draw
     * about (0, 0).
     */
    protected void transform(Canvas canvas) {
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
    }

    public void draw(Canvas canvas) {
        if (!hasBitmap()) {
            return;
        }
        canvas.save();
        transform(canvas);
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
        canvas.restore();
    }

    /**
     * Whether (x, y) falls on the bitmap as drawn, turned and scaled.
     */
    public boolean containsPoint(float x, float y) {
        if (!hasBitmap()) {
            return false;
        }
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(-angle);
        double sin = Math.sin(-angle);
        double localX = (dx * cos - dy * sin) / scaleX;
        double localY = (dx * sin + dy * cos) / scaleY;
        return Math.abs(localX) <= mBitmap.getWidth() / 2f && Math.abs(localY) <= mBitmap.getHeight() / 2f;
    }

    public boolean isSticker() {
        return !(this instanceof GridBlockInfo);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * The new bitmap takes the old one's place at the same size on screen, as a filtered copy of
     * another size must.
     */
    public void setBitmap(Bitmap bitmap) {
        if (hasBitmap() && bitmap != null) {
            scaleX *= (float) mBitmap.getWidth() / bitmap.getWidth();
            scaleY *= (float) mBitmap.getHeight() / bitmap.getHeight();
        }
        mBitmap = bitmap;
    }

    public void recycleBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * An object's centre (x and y offset), uniform scale, X and Y scales and angle, with which of
     * them a gesture may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public boolean isUpdateScale() {
            return updateScale;
        }

        public boolean isUpdateScaleXY() {
            return updateScaleXY;
        }

        public boolean isUpdateAngle() {
            return updateAngle;
        }
    }
}
