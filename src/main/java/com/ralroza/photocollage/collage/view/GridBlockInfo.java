/*
 * Models one collage cell as an image drawn through a rounded clip path, bounded by a rectangle
 * that four control points define. loadGridBlock must run before anything else, because it builds
 * the rectangle, the clip path, the outline paint and the centre. After the points move,
 * updateBlock rebuilds the rectangle and path from them and then snaps each point to the midpoint
 * of its edge. setPadding shrinks or grows the rectangle directly, and draw adds an outline and
 * the control points only while the cell is active.
 */
package com.ralroza.photocollage.collage.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ralroza.photocollage.model.ImageItem;

import java.util.List;

public class GridBlockInfo extends ImageObject {

    public ControlPoint controlPoint1;
    private ImageItem mImageItem;
    private Path clipPath;
    private float cornerRadius = 0;
    /**
     * Padding last applied in pixels, kept so that setPadding can inset by the difference alone.
     */
    private int padding;
    public RectF rectBoundry;
    private Paint paintBoundry;
    private float originalImageHeight;
    private float originalImageWidth;
    private boolean isActive = false;
    public ControlPoint controlPoint2;
    public ControlPoint controlPoint3;
    public ControlPoint controlPoint4;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // The radius of the clip path's corners. Negatives are made positive and capped at 180, so
        // -200 becomes 180.
        this.cornerRadius = Math.abs(cornerRadius);
        this.cornerRadius = !(this.cornerRadius <= 180) ? 180 : this.cornerRadius;
        updateClipPath();
    }

    public GridBlockInfo(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    /**
     * The list needs at least four points, in the order left, top, right and bottom edge. The
     * rectangle must exist first, because the clip path and init both read it.
     */
    public void loadGridBlock(Resources resources, List<ControlPoint> controlPoints, float originalImageWidth, float originalImageHeight) {
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
        controlPoint1 = controlPoints.get(0);
        controlPoint2 = controlPoints.get(1);
        controlPoint3 = controlPoints.get(2);
        controlPoint4 = controlPoints.get(3);
        generateBoundryRect();
        generateClipPath();
        init();
    }

    /**
     * Call this after the control points move, so the inherited centre follows the new rectangle;
     * for example, a rectangle of 0,0,200,100 gives a centre of 100,50.
     */
    public void updateBlock() {
        updatePoints();
        centerX = rectBoundry.centerX();
        centerY = rectBoundry.centerY();
    }

    private void init() {
        paintBoundry = new Paint();
        paintBoundry.setStyle(Paint.Style.STROKE);
        paintBoundry.setColor(Color.BLUE);
        paintBoundry.setStrokeWidth(5f);
        centerX = rectBoundry.centerX();
        centerY = rectBoundry.centerY();
    }

    public RectF getRectBoundry() {
        return rectBoundry;
    }

    public void setRectBoundry(RectF rectBoundry) {
        this.rectBoundry = rectBoundry;
    }

    private void generateBoundryRect() {
        // Each point supplies only one coordinate: the x of point 1 is left, the y of point 2 is
        // top, the x of point 3 is right and the y of point 4 is bottom.
        rectBoundry = new RectF(controlPoint1.x,
                controlPoint2.y,
                controlPoint3.x,
                controlPoint4.y);
    }

    private void generateClipPath() {
        clipPath = new Path();
        clipPath.addRoundRect(
                rectBoundry,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);
    }

    private void updatePoints() {
        updateBoundryRect();
        updateClipPath();
        updateControlPoints();
    }

    /**
     * With a rectangle of 0,0,200,100, the points land at (0,50), (100,0), (200,50) and (100,100).
     * The rectangle reads only the edge coordinate of each point, so this leaves it unchanged.
     */
    private void updateControlPoints() {
        controlPoint1.x = rectBoundry.left;
        controlPoint1.y = rectBoundry.centerY();
        controlPoint2.y = rectBoundry.top;
        controlPoint2.x = rectBoundry.centerX();
        controlPoint3.x = rectBoundry.right;
        controlPoint3.y = rectBoundry.centerY();
        controlPoint4.y = rectBoundry.bottom;
        controlPoint4.x = rectBoundry.centerX();
    }

    private void updateBoundryRect() {
        rectBoundry.set(controlPoint1.x,
                controlPoint2.y,
                controlPoint3.x,
                controlPoint4.y);
    }

    private void updateClipPath() {
        // Clearing the path first keeps only the current rounded rectangle instead of adding
        // shapes on top of old ones.
        clipPath.reset();
        clipPath.addRoundRect(
                rectBoundry,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);
    }

    /**
     * Only the image drawing sits between save and restore, so the outline drawn afterwards is not
     * cut by the rounded corners.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        canvas.restore();
        drawBoundry(canvas);
    }

    private void drawControlPoints(Canvas canvas) {
        controlPoint1.drawPoint(canvas);
        controlPoint2.drawPoint(canvas);
        controlPoint3.drawPoint(canvas);
        controlPoint4.drawPoint(canvas);
    }

    private void drawBoundry(Canvas canvas) {
        if (isActive) {
            canvas.drawRect(rectBoundry, paintBoundry);
            drawControlPoints(canvas);
        }
    }

    public boolean isTouch(float x, float y) {
        return rectBoundry.contains(x, y);
    }

    public void setPadding(int value) {
        // Inset only by the change relative to the current padding
        int paddingPixel = value - this.padding;
        // Going from a padding of 10 to 15 insets each side by 5, so width and height shrink by
        // 10; a smaller value gives a negative inset that grows the rectangle back.
        rectBoundry.inset(paddingPixel, paddingPixel);
        updateClipPath();
        updateControlPoints();
        padding = value;
    }

    public int getPadding() {
        return padding;
    }

    public void setImageItem(ImageItem imageItem) {
        mImageItem = imageItem;
    }

    public ImageItem getImageItem() {
        return mImageItem;
    }
}
