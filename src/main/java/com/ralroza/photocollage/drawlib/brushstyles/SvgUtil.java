/*
 * Parses SVG raw resources into PathInfo and caches each result by resource id in a static
 * thread-safe map, so repeat reads skip parsing.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SvgUtil {
	private static final Map<Integer, PathInfo> PATH_MAP = new ConcurrentHashMap<Integer, PathInfo>();

	public static final PathInfo readSvg(Context context, int resId) {
		PathInfo path = PATH_MAP.get(resId);
		if (path == null) {
			InputStream is = null;
			try {
				is = context.getResources().openRawResource(resId);
				path = SvgToPath.getSVGFromInputStream(is);
				PATH_MAP.put(resId, path);
			} finally {
				// The stream is closed even if parsing throws, and in that case nothing is cached.
				IoUtil.closeQuitely(is);
			}

		}
		return path;
	}
}
