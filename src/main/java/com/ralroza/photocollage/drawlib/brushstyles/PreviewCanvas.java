/*
 * Shows a centered preview of the brush drawing currently set with setDrawingObject, and can
 * capture that preview as a bitmap. init loads the heart, star and triangle images once. onDraw
 * draws the matching image for those three brush types, and the Drawing's own preview bitmap for
 * any other type. getResultBitmap renders the whole view into a new bitmap of the view's current
 * size.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;

import java.util.ArrayList;
import java.util.List;

public class PreviewCanvas extends View {
	private Drawing mDrawing;
	private final List<Drawing> mListDrawing = new ArrayList<Drawing>();

	private Bitmap mBitmapHeart;
	private Bitmap mBitmapStar;
	private Bitmap mBitmapTriangle;

	public PreviewCanvas(Context context) {
		super(context);
		init(context);
	}

	public PreviewCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PreviewCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Forces software rendering for this view.
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		mBitmapHeart = BitmapFactory.decodeResource(getResources(),
				R.drawable.draw_on_photo_lib_heart);
		mBitmapStar = BitmapFactory.decodeResource(getResources(),
				R.drawable.draw_on_photo_lib_star);
		mBitmapTriangle = BitmapFactory.decodeResource(getResources(),
				R.drawable.draw_on_photo_lib_triangle);

		mListDrawing.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();

		if (mDrawing != null) {
			// The heart, star and random-triangle brushes are previewed with the preloaded images
			// instead of the Drawing's preview bitmap.
			if (mDrawing.getBrushType() == BrushPreset.ID_HEART
					|| mDrawing.getBrushType() == BrushPreset.ID_STAR
					|| mDrawing.getBrushType() == BrushPreset.ID_TRIANGLE_RANDOM) {
				if (mDrawing.getBrushType() == BrushPreset.ID_HEART) {
					// Integer division centers the image. For example, a 200-wide view and a
					// 50-wide image give 100 - 25 = 75 as the left edge.
					canvas.drawBitmap(mBitmapHeart,
							getWidth() / 2 - mBitmapHeart.getWidth() / 2,
							getHeight() / 2 - mBitmapHeart.getHeight() / 2,
							null);
				} else if (mDrawing.getBrushType() == BrushPreset.ID_STAR) {
					canvas.drawBitmap(mBitmapStar, getWidth() / 2
							- mBitmapStar.getWidth() / 2, getHeight() / 2
							- mBitmapStar.getHeight() / 2, null);
				} else if (mDrawing.getBrushType() == BrushPreset.ID_TRIANGLE_RANDOM) {
					canvas.drawBitmap(mBitmapTriangle, getWidth() / 2
							- mBitmapTriangle.getWidth() / 2, getHeight() / 2
							- mBitmapTriangle.getHeight() / 2, null);
				}
			} else {
				// Any other brush type is centered the same way, using the bitmap the Drawing
				// supplies.
				Bitmap bitmap = mDrawing.getPreviewCanvasBitmap();
				canvas.drawBitmap(bitmap, getWidth() / 2
						- bitmap.getWidth() / 2, getHeight() / 2
						- bitmap.getHeight() / 2, null);
			}
		}

		canvas.restore();

		super.onDraw(canvas);
	}

	public Bitmap getResultBitmap() {
		// Bitmap.createBitmap throws if the width or height is zero, so call this only after the
		// view has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// draw runs the normal drawing pass, including onDraw, so the result matches the on-screen
		// preview.
		draw(canvas);

		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setDrawingObject(Object obj) {
		// Throws ClassCastException if obj is not a Drawing. Passing null leaves the view blank on
		// its next draw.
		mDrawing = (Drawing) obj;
	}
}
