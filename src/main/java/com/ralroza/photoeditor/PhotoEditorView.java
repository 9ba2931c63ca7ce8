package com.ralroza.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Holds the photo (getSource()), the views a {@link PhotoEditor} adds over it and, on top, the
 * brush drawing layer.
 */
public class PhotoEditorView extends FrameLayout {
    private final FilterImageView mImgSource;
    private final BrushDrawingView mBrushDrawingView;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImgSource = new FilterImageView(context);
        mImgSource.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImgSource, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBrushDrawingView = new BrushDrawingView(context);
        addView(mBrushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The photo's view: set the image on it. */
    public ImageView getSource() {
        return mImgSource;
    }

    BrushDrawingView getBrushDrawingView() {
        return mBrushDrawingView;
    }

    /** Adds an editor view above the others, under the brush layer. */
    void addEditView(View view, LayoutParams params) {
        addView(view, indexOfChild(mBrushDrawingView), params);
    }

    void setFilter(int filter) {
        mImgSource.applyFilter(filter);
    }

    /**
     * The photo's view. It keeps the unfiltered image so that each filter starts from it; setting
     * a new image drops the filter.
     */
    static class FilterImageView extends AppCompatImageView {
        private Bitmap mOriginal;
        private boolean mApplying;

        FilterImageView(Context context) {
            super(context);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            if (!mApplying) mOriginal = null;
            super.setImageDrawable(drawable);
        }

        @Override
        public void setImageURI(Uri uri) {
            mOriginal = null;
            super.setImageURI(uri);
        }

        @Override
        public void setImageResource(int resId) {
            mOriginal = null;
            super.setImageResource(resId);
        }

        void applyFilter(int filter) {
            if (mOriginal == null) {
                mOriginal = toBitmap(getDrawable());
                if (mOriginal == null) return;
            }
            mApplying = true;
            try {
                super.setImageBitmap(PhotoFilters.apply(mOriginal, filter));
            } finally {
                mApplying = false;
            }
        }

        /** A software ARGB copy (a decoded photo may live in graphics memory, unreadable here). */
        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
