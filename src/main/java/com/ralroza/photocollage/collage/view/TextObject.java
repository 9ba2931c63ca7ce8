package com.ralroza.photocollage.collage.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A line of text on the canvas: the text is drawn once into a bitmap, which is then placed, moved,
 * scaled and turned like any other object.
 */
public class TextObject extends ImageObject {
    private static final float TEXT_SIZE_SP = 32;

    public TextObject(String text, int color, Resources resources) {
        super(render(text, color, resources), resources);
    }

    private static Bitmap render(String text, int color, Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE_SP * resources.getDisplayMetrics().scaledDensity);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }

    /**
     * Centres the text in bounds, shrunk to fit its width when it is wider.
     */
    public void load(Resources res, RectF bounds) {
        float scale = Math.min(1, bounds.width() / mBitmap.getWidth());
        load(res, bounds.centerX(), bounds.centerY(), scale);
    }
}
