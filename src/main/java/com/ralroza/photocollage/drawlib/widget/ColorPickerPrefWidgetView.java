/*
 * Draws a white square outline. The constructor converts its size and line width from dp to whole
 * pixels once, and onDraw strokes that square on every redraw.
 */
package com.ralroza.photocollage.drawlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Color pick widget view used in preference
 */
public class ColorPickerPrefWidgetView extends View {
	//=========================================================
	// Variables
	//=========================================================
	float rectSize;
	float strokeWidth;
	Paint paint;

	//=========================================================
	// Constructors
	//=========================================================
	public ColorPickerPrefWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before floor rounds to the nearest pixel. At density 1.5, 24 * 1.5 + 0.5 =
		// 36.5 floors to 36, and the stroke becomes floor(1.5 + 0.5) = 2.
		rectSize = (float) Math.floor(24 * density + 0.5f);
		strokeWidth = (float) Math.floor(1 * density + 0.5f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	//=========================================================
	// Necessary overrides
	//=========================================================
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke straddles the rectangle's edge, so insetting by the full stroke width keeps the
		// line inside the rectSize box. At density 1.5 the square spans 2 to 34.
		canvas.drawRect(strokeWidth, strokeWidth, rectSize - strokeWidth,
				rectSize - strokeWidth, paint);
	}
}
