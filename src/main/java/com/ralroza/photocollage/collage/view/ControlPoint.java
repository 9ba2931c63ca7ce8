/*
 * A draggable handle that is drawn as a filled blue circle only while active. Touches inside a
 * square around it count as hits, and offsets move it only along the axes its resize direction
 * allows.
 */
package com.ralroza.photocollage.collage.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class ControlPoint extends PointF {
    // Radius of the control point
    private final int pointRadius = 20;
    private final Paint paintPointer;
    public boolean isActive;
    /**
     * Defaults to moving on both axes.
     */
    public int resizeDirection = ResizeDirection.both;

    public ControlPoint() {
        paintPointer = new Paint();
        paintPointer.setColor(Color.BLUE);
        paintPointer.setStyle(Paint.Style.FILL);
    }

    public void drawPoint(Canvas canvas) {
        if (isActive) {
            canvas.drawCircle(x, y, pointRadius, paintPointer);
        }
    }

    // Touch the point
    public boolean isTouch(float x, float y) {
        // The hit area is a square of side 40 with open edges, so a point at (100,100) accepts x
        // from just over 80 to just under 120. Inactive points never report a touch.
        return isActive && !(x <= this.x - pointRadius || x >= this.x + pointRadius ||
                y <= this.y - pointRadius || y >= this.y + pointRadius);
    }

    // Offset the point; unknown directions leave it unchanged
    public void offsetControlPoint(float dx, float dy) {
        switch (resizeDirection) {
            case ResizeDirection.both:
                // Only the horizontal part is applied here; breaking out of the switch lets the
                // vertical step run after it.
                offset(dx, 0);
                break;

            case ResizeDirection.horizontal:
                offset(dx, 0);
                // Returning here skips the vertical step.
                return;

            case ResizeDirection.vertical:
                break;

            default:
                return;
        }

        // Cases 0 (both) and 2 (vertical) reach this vertical step.
        offset(0, dy);
    }
}
