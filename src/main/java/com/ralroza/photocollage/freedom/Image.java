package com.ralroza.photocollage.freedom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralroza.photocollage.collage.view.ImageObject;
import com.ralroza.photocollage.model.ImageItem;

import java.util.Random;

/**
 * A photo on the free collage, optionally framed by a border of one colour. A first load drops it
 * at a random place on the canvas, or fits it into a given rect.
 */
public class Image extends ImageObject {
    private static final float BORDER_DP = 4;
    // With clipping on, at least this much of the photo (dp) stays inside its area.
    private static final float MARGIN_DP = 40;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;
    private final float mMargin;
    private final RectF mArea = new RectF();
    private ImageItem mImageItem;
    private boolean mBorder;
    private boolean mClipping;

    public Image(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
        float density = resources.getDisplayMetrics().density;
        mBorderWidth = BORDER_DP * density;
        mMargin = MARGIN_DP * density;
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setImageItem(ImageItem imageItem) {
        mImageItem = imageItem;
    }

    public ImageItem getImageItem() {
        return mImageItem;
    }

    public void setBorder(boolean border) {
        mBorder = border;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public int getBorderColor() {
        return mBorderPaint.getColor();
    }

    /**
     * With clipping on, a move that would take the photo off its area (all but a margin) is
     * refused.
     */
    public void setClipping(boolean clipping) {
        mClipping = clipping;
    }

    @Override
    public boolean isSticker() {
        return false;
    }

    /**
     * A first load puts the photo at a random place on a displayWidth x displayHeight canvas, its
     * longer side a random 30 to 50 % of the canvas's shorter side.
     */
    public void load(Resources res, int displayWidth, int displayHeight) {
        mArea.set(0, 0, displayWidth, displayHeight);
        Random random = new Random();
        float scale = Math.min(displayWidth, displayHeight) * (0.3f + 0.2f * random.nextFloat())
                / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        load(res, displayWidth * (0.2f + 0.6f * random.nextFloat()),
                displayHeight * (0.2f + 0.6f * random.nextFloat()), scale);
    }

    /**
     * A first load fits the whole photo into rect, centred.
     */
    public void load(Resources res, RectF rect) {
        mArea.set(rect);
        float scale = Math.min(rect.width() / mBitmap.getWidth(), rect.height() / mBitmap.getHeight());
        load(res, rect.centerX(), rect.centerY(), scale);
    }

    public void unload() {
        recycleBitmap();
    }

    @Override
    protected boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        if (mClipping && hasBitmap()) {
            float halfWidth = mBitmap.getWidth() * scaleX / 2;
            float halfHeight = mBitmap.getHeight() * scaleY / 2;
            if (centerX - halfWidth > mArea.right - mMargin || centerX + halfWidth < mArea.left + mMargin
                    || centerY - halfHeight > mArea.bottom - mMargin || centerY + halfHeight < mArea.top + mMargin) {
                return false;
            }
        }
        return super.setPos(centerX, centerY, scaleX, scaleY, angle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBorder && hasBitmap()) {
            // The border keeps its width on screen whatever the photo's scale.
            float borderX = mBorderWidth / scaleX;
            float borderY = mBorderWidth / scaleY;
            canvas.save();
            transform(canvas);
            canvas.drawRect(-mBitmap.getWidth() / 2f - borderX, -mBitmap.getHeight() / 2f - borderY,
                    mBitmap.getWidth() / 2f + borderX, mBitmap.getHeight() / 2f + borderY, mBorderPaint);
            canvas.restore();
        }
        super.draw(canvas);
    }

    public static class PositionAndScale extends ImageObject.PositionAndScale {
    }
}
