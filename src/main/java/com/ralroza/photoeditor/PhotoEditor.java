/*
 * Connects a PhotoEditorView's brush layer and added views into one editing history. Every
 * finished stroke and every added text, emoji or image is appended to mAdded. Undo moves the
 * newest entry to mRedo and takes it off screen, redo does the reverse, and any new addition
 * clears mRedo. Each added view gets a MultiTouchListener that drags, scales and turns it in the
 * parent's coordinates. Saving draws the whole view into a bitmap on the calling thread, then
 * writes the PNG on a worker thread and reports on the main thread.
 */
package com.ralroza.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralroza.photocollage.R;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the photo of a {@link PhotoEditorView}: brush strokes and an eraser, texts, emojis and
 * images placed over it (dragged with one finger, scaled and turned with two), undo and redo over
 * all of these, filters, and saving the result.
 */
public class PhotoEditor implements BrushDrawingView.StrokeListener {
    /**
     * Reported to the listener and stored per view in mViewTypes; strokes always count as brush
     * drawing.
     */
    public static final int VIEW_TYPE_BRUSH_DRAWING = 0;
    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    public static final int VIEW_TYPE_EMOJI = 3;

    private final Context mContext;
    private final PhotoEditorView mParentView;
    private final BrushDrawingView mBrushDrawingView;
    /**
     * When off, texts and emojis only follow the two-finger midpoint; images always scale and
     * turn.
     */
    private final boolean mPinchTextScalable;
    // strokes (BrushDrawingView.Stroke) and added views, oldest first
    private final List<Object> mAdded = new ArrayList<>();
    /**
     * Entries taken by undo, newest last; the next redo takes the last one.
     */
    private final List<Object> mRedo = new ArrayList<>();
    /**
     * Entries stay after undo, so redo and editText still find a view's type; only clearAllViews
     * empties it.
     */
    private final Map<View, Integer> mViewTypes = new HashMap<>();
    private OnPhotoEditorListener mListener;

    private PhotoEditor(Builder builder) {
        mContext = builder.mContext;
        mParentView = builder.mParentView;
        mPinchTextScalable = builder.mPinchTextScalable;
        mBrushDrawingView = mParentView.getBrushDrawingView();
        // The editor hears every stroke's start and end, which is how strokes enter mAdded.
        mBrushDrawingView.setStrokeListener(this);
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        mListener = listener;
    }

    /** On, touches on the photo draw with the brush; off, they reach the added views. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        mBrushDrawingView.setDrawingMode(brushDrawingMode);
    }

    public float getBrushSize() {
        return mBrushDrawingView.getBrushSize();
    }

    /** Brush opacity in percent. */
    public int getBrushOpacity() {
        return mBrushDrawingView.getOpacity();
    }

    public void setBrushSize(float brushSize) {
        mBrushDrawingView.setBrushSize(brushSize);
    }

    /** Brush opacity in percent, 0 to 100. */
    public void setOpacity(int opacity) {
        mBrushDrawingView.setOpacity(opacity);
    }

    public void setBrushColor(int color) {
        mBrushDrawingView.setColor(color);
    }

    /** Touches now erase strokes, with the brush size; setBrushDrawingMode(true) brings the brush back. */
    public void brushEraser() {
        mBrushDrawingView.setEraser();
    }

    public void addText(String text, TextStyleBuilder styleBuilder) {
        TextView textView = newTextView(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setShadowLayer(4, 0, 0, Color.argb(160, 0, 0, 0));
        // Applied after the defaults above, so a style can override the 30 sp size and the shadow.
        if (styleBuilder != null) styleBuilder.applyStyle(textView);
        addView(textView, VIEW_TYPE_TEXT);
    }

    /** Changes a text placed by addText (the view onEditTextChangeListener reported). */
    public void editText(View view, String text, TextStyleBuilder styleBuilder) {
        Integer type = mViewTypes.get(view);
        // Ignores views this editor did not add as text, including any dropped by clearAllViews.
        if (type == null || type != VIEW_TYPE_TEXT) return;
        TextView textView = (TextView) view;
        textView.setText(text);
        if (styleBuilder != null) styleBuilder.applyStyle(textView);
    }

    public void addEmoji(String emoji) {
        TextView textView = newTextView(emoji);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        // opaque, so the glyph is drawn at full strength
        textView.setTextColor(Color.BLACK);
        addView(textView, VIEW_TYPE_EMOJI);
    }

    public void addImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        // at most half the editor's size
        if (mParentView.getWidth() > 0 && mParentView.getHeight() > 0) {
            imageView.setMaxWidth(mParentView.getWidth() / 2);
            imageView.setMaxHeight(mParentView.getHeight() / 2);
        }
        addView(imageView, VIEW_TYPE_IMAGE);
    }

    private TextView newTextView(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // 8 dp in pixels: at density 2.0 the padding is 16 px.
        int pad = Math.round(8 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    private void addView(View view, int viewType) {
        mViewTypes.put(view, viewType);
        view.setOnTouchListener(new MultiTouchListener(viewType));
        // Inserted under the brush layer and centred; dragging moves the view by translation and
        // leaves these params unchanged.
        mParentView.addEditView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mAdded.add(view);
        mRedo.clear();
        if (mListener != null) mListener.onAddViewListener(viewType, mAdded.size());
    }

    @Override
    public void onStrokeStart() {
        if (mListener != null) mListener.onStartViewChangeListener(VIEW_TYPE_BRUSH_DRAWING);
    }

    @Override
    public void onStrokeEnd(BrushDrawingView.Stroke stroke) {
        // Stop is reported even for a cancelled stroke, so every onStrokeStart gets its stop; only
        // a finished stroke enters the history.
        if (mListener != null) mListener.onStopViewChangeListener(VIEW_TYPE_BRUSH_DRAWING);
        if (stroke == null) return;
        mAdded.add(stroke);
        mRedo.clear();
        if (mListener != null) mListener.onAddViewListener(VIEW_TYPE_BRUSH_DRAWING, mAdded.size());
    }

    /** Takes back the last stroke or added view; false when there is none. */
    public boolean undo() {
        if (mAdded.isEmpty()) return false;
        // With history [stroke A, text T], undo takes T off the parent, leaves mRedo as [T] and
        // reports (VIEW_TYPE_TEXT, 1).
        Object last = mAdded.remove(mAdded.size() - 1);
        mRedo.add(last);
        int type = VIEW_TYPE_BRUSH_DRAWING;
        if (last instanceof View) {
            type = mViewTypes.get(last);
            mParentView.removeView((View) last);
        } else {
            mBrushDrawingView.removeStroke((BrushDrawingView.Stroke) last);
        }
        if (mListener != null) mListener.onRemoveViewListener(type, mAdded.size());
        return true;
    }

    /** Puts back what undo last took; false when there is nothing to redo. */
    public boolean redo() {
        if (mRedo.isEmpty()) return false;
        Object next = mRedo.remove(mRedo.size() - 1);
        mAdded.add(next);
        int type = VIEW_TYPE_BRUSH_DRAWING;
        if (next instanceof View) {
            View view = (View) next;
            type = mViewTypes.get(view);
            // The view object keeps its layout params, translation, scale and rotation while
            // detached, so it comes back where it was.
            mParentView.addEditView(view, (FrameLayout.LayoutParams) view.getLayoutParams());
        } else {
            mBrushDrawingView.addStroke((BrushDrawingView.Stroke) next);
        }
        if (mListener != null) mListener.onAddViewListener(type, mAdded.size());
        return true;
    }

    /**
     * Empties the history, the redo list and the view types; no listener is called.
     */
    private void clearAllViews() {
        for (Object o : mAdded) {
            if (o instanceof View) mParentView.removeView((View) o);
        }
        mAdded.clear();
        mRedo.clear();
        mViewTypes.clear();
        mBrushDrawingView.clearStrokes();
    }

    /** Filters the photo; ids as in the editor's filter list, 0 shows the photo as it came. */
    public void setFilterEffect(int filter) {
        mParentView.setFilter(filter);
    }

    /**
     * Writes the photo with what was drawn and added over it as a PNG to uri, at the photo's own
     * resolution (the whole view when there is no photo). The image is taken at once; the writing
     * happens on a worker thread and the listener is called on the main thread.
     */
    public void saveAsFile(@NonNull Uri uri, @NonNull SaveSettings saveSettings,
                           @NonNull OnSaveListener onSaveListener) {
        // Every callback is posted through this handler, so the listener runs on the main thread
        // even when capture fails at once.
        Handler main = new Handler(Looper.getMainLooper());
        Bitmap bitmap;
        try {
            // The views are drawn here, on the calling thread, before the worker starts, so edits
            // made while the file is written do not reach it.
            bitmap = capture(saveSettings.isTransparencyEnabled());
        } catch (RuntimeException e) {
            main.post(() -> onSaveListener.onFailure(e));
            return;
        }
        new Thread(() -> {
            try (OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
                // openOutputStream can return null; that becomes a failure like any other
                // exception.
                if (out == null) throw new FileNotFoundException("cannot open " + uri);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IllegalStateException("PNG encoding failed");
                }
                out.flush();
            } catch (Exception e) {
                main.post(() -> onSaveListener.onFailure(e));
                return;
            }
            main.post(() -> {
                // Views are cleared only after a successful write, and on the main thread.
                if (saveSettings.isClearViewsEnabled()) clearAllViews();
                onSaveListener.onSuccess(uri);
            });
        }, "PhotoEditor-save").start();
    }

    /**
     * Finds where the photo's drawable is shown inside the view, crops the capture to that
     * rectangle and scales it back to the drawable's pixel size. Example: a 4000 x 3000 photo
     * fitted into a 1080 x 1920 view is shown 1080 x 810 from y = 555; crop becomes (0, 555, 1080,
     * 1365), scale 4000 / 1080, and the bitmap 4000 x 3000.
     */
    private Bitmap capture(boolean transparent) {
        int width = mParentView.getWidth(), height = mParentView.getHeight();
        ImageView source = mParentView.getSource();
        Drawable drawable = source.getDrawable();
        RectF crop = new RectF(0, 0, width, height);
        float scale = 1;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix(source.getImageMatrix());
            // The image matrix maps drawable pixels into the image view's content area; the view's
            // position and padding move that into the parent's coordinates, the ones crop uses.
            matrix.postTranslate(source.getLeft() + source.getPaddingLeft(), source.getTop() + source.getPaddingTop());
            matrix.mapRect(shown);
            // With no overlap intersect returns false and leaves crop as the whole view, so scale
            // stays 1.
            if (shown.width() > 0 && crop.intersect(shown)) {
                scale = drawable.getIntrinsicWidth() / shown.width();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.round(crop.width() * scale), Math.round(crop.height() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        // Scale first, then translate: the crop's top-left corner lands at the bitmap's origin and
        // the crop fills the bitmap.
        canvas.translate(-crop.left, -crop.top);
        mParentView.draw(canvas);
        return bitmap;
    }

    /** The emojis of the emoji picker, as text. */
    public static ArrayList<String> getEmojis(Context context) {
        ArrayList<String> emojis = new ArrayList<>();
        for (String code : context.getResources().getStringArray(R.array.photo_editor_emoji)) {
            // Integer.decode reads decimal or 0x-prefixed hex; Character.toChars yields a
            // surrogate pair for code points above U+FFFF.
            emojis.add(new String(Character.toChars(Integer.decode(code))));
        }
        return emojis;
    }

    /**
     * Drags an added view with one finger; two fingers also scale and turn it (texts and emojis
     * only when pinch scaling of text is on). A tap on a text reports onEditTextChangeListener.
     */
    private class MultiTouchListener implements View.OnTouchListener {
        private final int mViewType;
        /**
         * Down point, to tell a tap from a drag.
         */
        private final float[] mStart = new float[2];
        /**
         * Last positions of up to two pointers in parent coordinates, x and y interleaved;
         * mPointers says how many of them are valid.
         */
        private final float[] mLast = new float[4];
        private boolean mMoved;
        private int mPointers;

        MultiTouchListener(int viewType) {
            mViewType = viewType;
        }

        /** The first two pointers in the parent's coordinates, which do not move with the view. */
        private float[] points(View view, MotionEvent event) {
            // Event coordinates are relative to the view, which this listener itself moves, scales
            // and turns. Mapping through the view's matrix and adding its layout position gives
            // parent coordinates that stay put, so deltas do not feed back into themselves.
            // Pointers beyond the second are ignored.
            int n = Math.min(2, event.getPointerCount());
            float[] pts = new float[n * 2];
            for (int i = 0; i < n; i++) {
                pts[2 * i] = event.getX(i);
                pts[2 * i + 1] = event.getY(i);
            }
            view.getMatrix().mapPoints(pts);
            for (int i = 0; i < n; i++) {
                pts[2 * i] += view.getLeft();
                pts[2 * i + 1] += view.getTop();
            }
            return pts;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float[] pts = points(view, event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStart[0] = pts[0];
                    mStart[1] = pts[1];
                    mMoved = false;
                    if (mListener != null) mListener.onStartViewChangeListener(mViewType);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A second finger, or one lifting, means the gesture is no tap.
                    mMoved = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skips a move whose pointer count differs from the one mLast was recorded
                    // with, so deltas never mix one-finger and two-finger positions.
                    if (pts.length / 2 != mPointers) break;
                    float slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    // Only the first pointer's travel from the down point counts; past the system
                    // touch slop the release is no longer a tap.
                    if (Math.hypot(pts[0] - mStart[0], pts[1] - mStart[1]) > slop) mMoved = true;
                    if (pts.length == 2) {
                        view.setTranslationX(view.getTranslationX() + pts[0] - mLast[0]);
                        view.setTranslationY(view.getTranslationY() + pts[1] - mLast[1]);
                    } else {
                        move(view, pts);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mListener != null) {
                        mListener.onStopViewChangeListener(mViewType);
                        // Only a released, unmoved text opens editing; CANCEL, emojis and images
                        // only get the stop.
                        if (!mMoved && mViewType == VIEW_TYPE_TEXT && event.getActionMasked() == MotionEvent.ACTION_UP) {
                            TextView textView = (TextView) view;
                            mListener.onEditTextChangeListener(view, textView.getText().toString(),
                                    textView.getCurrentTextColor());
                        }
                    }
                    break;
            }
            // the pointers as they are now; on a pointer going up, the one that stays
            float[] now = pts;
            // The event still carries the lifting pointer. Keeping only the remaining one lets the
            // next one-finger MOVE continue from it instead of jumping: if pointer index 0 lifts,
            // index 1 stays.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && pts.length == 4) {
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                now = new float[]{pts[2 * stays], pts[2 * stays + 1]};
            }
            System.arraycopy(now, 0, mLast, 0, now.length);
            mPointers = now.length / 2;
            return true;
        }

        /** Two fingers: follows their midpoint, their distance (scale) and their angle. */
        private void move(View view, float[] pts) {
            // Moves by the midpoint's shift, the average of both pointers' shifts.
            view.setTranslationX(view.getTranslationX() + (pts[0] + pts[2] - mLast[0] - mLast[2]) / 2);
            view.setTranslationY(view.getTranslationY() + (pts[1] + pts[3] - mLast[1] - mLast[3]) / 2);
            boolean scalable = mViewType == VIEW_TYPE_IMAGE || mPinchTextScalable;
            if (!scalable) return;
            double before = Math.hypot(mLast[2] - mLast[0], mLast[3] - mLast[1]);
            double after = Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
            // A zero distance, with both fingers on one point, would divide by zero or scale to 0.
            if (before > 0 && after > 0) {
                float factor = (float) (after / before);
                // Clamped to 0.2..10: fingers going from 100 to 150 apart give factor 1.5, and a
                // scale of 8 becomes 12, clamped to 10.
                view.setScaleX(Math.max(0.2f, Math.min(10f, view.getScaleX() * factor)));
                view.setScaleY(Math.max(0.2f, Math.min(10f, view.getScaleY() * factor)));
            }
            // Turn is the change in angle of the line from the first finger to the second: from
            // horizontal to straight down is +90 degrees.
            double turn = Math.toDegrees(Math.atan2(pts[3] - pts[1], pts[2] - pts[0])
                    - Math.atan2(mLast[3] - mLast[1], mLast[2] - mLast[0]));
            view.setRotation((float) (view.getRotation() + turn));
        }
    }

    public static class Builder {
        private final Context mContext;
        private final PhotoEditorView mParentView;
        /**
         * Texts and emojis scale and turn with two fingers unless this is turned off.
         */
        private boolean mPinchTextScalable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            mContext = context;
            mParentView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            mPinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    public interface OnSaveListener {
        void onSuccess(@NonNull Uri uri);

        void onFailure(@NonNull Exception exception);
    }
}
