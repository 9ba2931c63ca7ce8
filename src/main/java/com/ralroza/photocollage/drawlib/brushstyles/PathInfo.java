package com.ralroza.photocollage.drawlib.brushstyles;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathInfo {

	private final Path path;

	private final float width;

	private final float height;

	PathInfo(Path p, float w, float h) {

		this.path = p;
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// Only when both sizes are non-positive is the path measured. The size is rounded up and
		// the path is shifted in place, which also changes the caller's Path. Left and top are
		// floored, e.g. left 2.3 moves by -2 and top 2.6 moves by -2.
		if (w <= 0 && h <= 0) {
			w = (float) Math.ceil(bounds.width());
			h = (float) Math.ceil(bounds.height());
			path.offset((float) Math.floor(bounds.left) * -1,
					(float) Math.floor(bounds.top) * -1);
		}
		width = w;
		height = h;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void transform(Matrix matrix, Path dst) {
		path.transform(matrix, dst);
	}
}
