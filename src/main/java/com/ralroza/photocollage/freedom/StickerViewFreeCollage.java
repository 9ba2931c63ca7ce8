/*
 * Holds a mixed list of collage objects (Image, ImageObject and TextObject entries) and draws them
 * over an optional texture background, with freehand brush strokes painted on top. Touches either
 * build a brush stroke or go to a CustomTouch multitouch controller. That controller calls back
 * through CommonListener to hit-test an object, bring it to the front, and read and write its
 * position, scale and angle. Brush settings are copied from a Drawing template by
 * setDrawingObject. Each touch-down then builds a fresh Drawing of that type, and touch-up moves
 * it into the finished list, which undo and redo shift to and from undonePaths. Objects are
 * appended with init and then loaded by loadImages, which acts on the entry added last.
 */
package com.ralroza.photocollage.freedom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic1View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic2View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic3View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic4View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic5View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.DashBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.drawlib.genericbrushstyles.GenericCircleEffectClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.GradientBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.HeartEffectGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.MultipleStrokeGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.NeonBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.RainbowView;
import com.ralroza.photocollage.drawlib.genericbrushstyles.SlicedGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Special_Brush_2;
import com.ralroza.photocollage.drawlib.genericbrushstyles.StarEffectGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.ThickBrushGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.TriangleBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.TrianglePathEffectGenericClass;

import java.util.ArrayList;
import java.util.List;

public class StickerViewFreeCollage extends View implements CustomTouch.CommonListener {
    /**
     * This is a constant true, so onDraw always calls printOnScreen, which only draws while a
     * pointer is down.
     */
    private static final boolean mShowDebugInfo = true;
    /**
     * These are mode bits. mUIMode holds only the rotate bit (1), so 1 & 2 is 0: scaling stays
     * uniform and rotation stays enabled in getPositionAndScale.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * List order is draw order within each group, and hit-testing walks it from the end.
     * loadImages and unloadImage act on the last entry.
     */
    private final ArrayList<Object> mImages = new ArrayList<Object>();
    private final CustomTouch multiTouchController = new CustomTouch(this);
    /**
     * Copy of the last touch point passed in by the controller callbacks; printOnScreen reads it.
     */
    private final CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();
    private final int mUIMode = UI_MODE_ROTATE;
    private final Paint mPaint = new Paint();
    /**
     * Written by onDraw when it fits a texture, and read by mapPoints to offset points.
     */
    public RectF gapRect = new RectF();
    int height;
    private Bitmap mbitmap;
    private Bitmap mFrameBitmap;
    private Bitmap textureBitmap;
    private TapListener mListener;
    /**
     * Raw spec sizes from onMeasure; loadImages uses them when no rect is given, so they are 0
     * before the first measure.
     */
    private int parentWidth, parentHeight;
    private boolean isFreHandDrawMode;
    /**
     * The stroke in progress, or null between strokes.
     */
    private Drawing mDrawing;
    /**
     * Finished strokes, drawn in order above all objects.
     */
    private final List<Drawing> mListDrawing = new ArrayList<>();
    /**
     * Brush settings are copied here by setDrawingObject and applied to each new stroke on
     * touch-down.
     */
    private int color;
    private int strokeWidth = 10;
    private float radius;
    private int alpha;
    private int mBrushType;

    private int drawColor = Color.WHITE;
    private float mOldX, mOldY;
    /**
     * drawPaint and path are drawn last in every onDraw; setBrushSize and setDrawColor update
     * drawPaint.
     */
    public Paint drawPaint;
    public Path path;
    public boolean isSaveClicked = false;
    /**
     * Redo stack, filled by onClickUndo and emptied by each new finished stroke.
     */
    private final ArrayList<Drawing> undonePaths;
    boolean isFirst = false;
    Context mContext;

    /**
     * Chains to the three-argument constructor, which does all the paint setup. The layer type
     * call and the context assignment here repeat what it already did.
     */
    public StickerViewFreeCollage(final Context context) {
        this(context, null);

        mContext = context;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public StickerViewFreeCollage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        mContext = context;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Sets up drawPaint as an anti-aliased, round-capped stroke, 10 wide and white by default.
     */
    public StickerViewFreeCollage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mContext = context;
        drawPaint = new Paint();
        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(drawColor);
        path = new Path();
        undonePaths = new ArrayList<>();
        mListDrawing.clear();
    }

    /**
     * Only appends the object; it is not loaded until loadImages runs.
     */
    public void init(Object image) {
        mImages.add(image);
    }

    /**
     * Loads the last entry, so the list must not be empty, since get(-1) throws. With no rect,
     * only an Image is loaded, sized to the parent size from onMeasure. With a rect, an Image
     * loads into it, and any other entry is cast to TextObject.
     */
    public void loadImages(Context context, RectF rect) {
        Resources r = context.getResources();
        int count = mImages.size();
        if (rect == null) {
            if (mImages.get(count - 1) instanceof Image)
                ((Image) mImages.get(count - 1)).load(r, parentWidth, parentHeight);
        } else {
            if (mImages.get(count - 1) instanceof Image) {
                ((Image) mImages.get(count - 1)).load(r, rect);
            } else {
                ((TextObject) mImages.get(count - 1)).load(r, rect);
            }
        }
    }

    /**
     * Without texture, finds the first sticker, or the last entry, and loads it, with its top-left
     * at dimension. Example: [A, sticker B] loads B, and a one-entry list loads that entry.
     */
    public void loadImages(Context context, boolean isTexture, int[] dimension) {
        Resources r = context.getResources();
        int count = mImages.size();
        // Walks from the start, and any entry that is not an ImageObject is cast to TextObject, so
        // every entry reached must be one of those two types.
        if (!isTexture) {
            for (int i = 0; i < mImages.size(); i++) {
                if (mImages.get(i) instanceof ImageObject) {

                    if (((ImageObject) mImages.get(i)).isSticker() || mImages.size() == i + 1) {
                        ((ImageObject) mImages.get(i)).load(r, dimension);
                        break;
                    }
                } else {

                    if (((TextObject) mImages.get(i)).isSticker() || mImages.size() == i + 1) {
                        TextObject text = (TextObject) mImages.get(i);
                        // The text's bitmap must already exist, since its size is read before
                        // load. load takes a center, so half the bitmap is added to the top-left:
                        // dimension [100, 50] with a 200x80 bitmap gives a center of (200, 90).
                        text.load(r, dimension[0] + text.getBitmap().getWidth() / 2f,
                                dimension[1] + text.getBitmap().getHeight() / 2f, 1);
                        break;
                    }
                }
            }
        } else {
            // With texture, only a last entry that is an ImageObject is loaded; otherwise nothing
            // happens.
            if (mImages.get(count - 1) instanceof ImageObject)
                ((ImageObject) mImages.get(count - 1)).load(r, dimension);
        }
    }

    public void setOnTapListener(TapListener listener) {
        mListener = listener;
    }

    /**
     * Releases every entry but keeps it in the list; entries that are not Image are cast to
     * TextObject.
     */
    public void unloadImages() {
        int count = mImages.size();
        for (int i = 0; i < count; i++) {
            if (mImages.get(i) instanceof Image)
                ((Image) mImages.get(i)).unload();
            else
                ((TextObject) mImages.get(i)).unload();
        }
    }

    /**
     * Drops the last entry without unloading it; an empty list is left alone.
     */
    public void unloadImage() {
        int count = mImages.size();
        if (count > 0)
            mImages.remove(count - 1);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The texture is only drawn while no bitmap is set.
        if (mbitmap == null) {
            if (textureBitmap != null) {
                float original_height = textureBitmap.getHeight() * 1.0f;
                float original_width = textureBitmap.getWidth() * 1.0f;

                float ratio = original_width / original_height * 1.0f;

                // First fits the texture to the view width. If that is too tall, it fits the
                // height instead and zeroes the vertical gap. Example: texture 1000x500 (ratio 2)
                // in a 1080x1920 view gives height 540, so top = bottom = 690. Texture 500x1000
                // (ratio 0.5) gives 2160 > 1920, so gapRect becomes (0, 0, 1080, 0). Left and
                // right are only set in the second case.
                float new_height = getWidth() * 1.0f / ratio;
                float new_width = getWidth() * 1.0f;

                gapRect.top = (getHeight() - new_height) / 2;
                gapRect.bottom = (getHeight() - new_height) / 2;

                if (getWidth() * 1.0f / ratio * 1.0f > 1.0f * getHeight()) {
                    new_height = getHeight() * 1.0f;
                    new_width = getHeight() * 1.0f * ratio;

                    gapRect.left = 0;
                    gapRect.right = getWidth();
                    gapRect.top = 0;
                    gapRect.bottom = 0;
                }

                // The texture is stretched to fill the whole view; the fitted sizes above only
                // feed gapRect.
                canvas.drawBitmap(textureBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }

        int count = mImages.size();
        for (int i = 0; i < count; i++) {
            // Each draw is caught on its own, so one failing object does not stop the rest from
            // drawing.
            try {
                if (mImages.get(i) instanceof Image) {
                    ((Image) mImages.get(i)).draw(canvas);
                }
            } catch (Exception e) {

            }
        }

        for (int i = 0; i < count; i++) {
            try {
                if (mImages.get(i) instanceof ImageObject) {
                    ((ImageObject) mImages.get(i)).draw(canvas);
                } else if (mImages.get(i) instanceof TextObject) {
                    ((TextObject) mImages.get(i)).draw(canvas);
                }
            } catch (Exception e) {

            }
        }
        for (Drawing drawing : mListDrawing) {
            drawing.onDrawBrush(canvas);
        }

        if (mDrawing != null) {
            mDrawing.onDrawBrush(canvas);
        }
        canvas.drawPath(path, drawPaint);
        if (StickerViewFreeCollage.mShowDebugInfo) printOnScreen(canvas);
    }

    /**
     * Marks at most two pointers with circles of radius pressure × 40, so a pressure of 0.5 gives
     * 20 px, and joins them with a line when there are two.
     */
    private void printOnScreen(final Canvas canvas) {
        if (currTouchPoint.isDown()) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            final float xs[] = currTouchPoint.getXs();
            final float ys[] = currTouchPoint.getYs();
            final float pressure[] = currTouchPoint.getPressures();
            final int n = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for (int i = 0; i < n; i++)
                canvas.drawCircle(xs[i], ys[i], pressure[i] * 20 * 2, mPaint);
            if (n == 2) {
                mPaint.setStrokeWidth(2);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // In draw mode every event is consumed here and never reaches the controller, so objects
        // cannot be moved while drawing.
        if (isFreHandDrawMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Builds a fresh Drawing for the chosen brush, with the current color and
                    // width. The circle brush also takes a radius, the gradient, neon, dash,
                    // triangle and special brushes take alpha, and the star and heart brushes take
                    // the view size. If the type matches no branch, mDrawing stays null, so move
                    // and up do nothing.
                    if (mBrushType == BrushPreset.ID_THICK_BRUSH) {

                        mDrawing = new ThickBrushGenericClass();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_SLICED_BRUSH) {

                        mDrawing = new SlicedGenericClass();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);

                    } else if (mBrushType == BrushPreset.ID_TRIANGLE_RANDOM) {

                        mDrawing = new TrianglePathEffectGenericClass();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_MULTIPLE_STROKE_BRUSH) {

                        mDrawing = new MultipleStrokeGenericClass();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_STAR) {

                        mDrawing = new StarEffectGenericClass(getWidth(), getHeight());
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_HEART) {

                        mDrawing = new HeartEffectGenericClass(getWidth(), getHeight());
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_CIRCLE) {

                        mDrawing = new GenericCircleEffectClass();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setRadius(radius);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_BASIC_1) {

                        mDrawing = new Basic1View();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_BASIC_2) {

                        mDrawing = new Basic2View();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_BASIC_3) {

                        mDrawing = new Basic3View();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_BASIC_4) {

                        mDrawing = new Basic4View();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_BASIC_5) {

                        mDrawing = new Basic5View();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_RAINBOW) {

                        mDrawing = new RainbowView();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_GRADIENT) {

                        mDrawing = new GradientBrush();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setAlpha(alpha);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_NEON) {

                        mDrawing = new NeonBrush();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setAlpha(alpha);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_DASH) {

                        mDrawing = new DashBrush();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setAlpha(alpha);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_TRIANGLE) {

                        mDrawing = new TriangleBrush();
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setAlpha(alpha);
                        mDrawing.onTouch(event);
                    } else if (mBrushType == BrushPreset.ID_SPECIAL_2) {

                        mDrawing = new Special_Brush_2(mContext);
                        mDrawing.setColor(color);
                        mDrawing.setStrokeWidth(strokeWidth);
                        mDrawing.setAlpha(alpha);
                        mDrawing.setBrushCap(Paint.Cap.ROUND);
                        mDrawing.onTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDrawing != null) {
                        mDrawing.onTouch(event);
                    }
                    break;

                // The stroke joins the finished list, then gets the up event. mDrawing is cleared
                // so the next touch-down starts a new stroke.
                case MotionEvent.ACTION_UP:
                    if (mDrawing != null) {
                        mListDrawing.add(mDrawing);
                        // A new stroke ends what redo could bring back.
                        undonePaths.clear();
                        mDrawing.onTouch(event);
                    }
                    mDrawing = null;
                    break;
                // A cancelled stroke stays in mDrawing without being added, and the next
                // touch-down replaces it.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    break;
            }
            // Redraws on every event so the stroke follows the finger.
            invalidate();
            return true;
        }
        return multiTouchController.onTouchEvent(event);
    }


    private void onTouchUp(MotionEvent event) {
    }

    /**
     * Smooths the path by curving toward the midpoint of the old and new points, using the old
     * point as the control point. From (0,0) to (10,20) this gives quadTo(0, 0, 5, 10).
     */
    private void onTouchMove(MotionEvent event) {
        path.quadTo(mOldX, mOldY, (event.getX() + mOldX) / 2, (event.getY() + mOldY) / 2);
        mOldX = event.getX();
        mOldY = event.getY();
    }

    /**
     * Starts a new path at the touch point and records it as the previous point for onTouchMove.
     */
    private void onTouchDown(MotionEvent event) {
        path.reset();
        path.moveTo(event.getX(), event.getY());
        mOldX = event.getX();
        mOldY = event.getY();
    }

    /**
     * Checks TextObject and ImageObject entries first, from the last index down, and only then
     * Image entries. So a sticker or text under the finger wins over a photo even if the photo
     * comes later in the list. Returns null when nothing contains the point.
     */
    @Override
    public Object getDraggableObjectAtPoint(final CustomTouch.PointInfo touchPoint) {
        final float x = touchPoint.getX();
        final float y = touchPoint.getY();
        final int n = mImages.size();
        for (int i = n - 1; i >= 0; i--) {
            final Object im = mImages.get(i);

            if (im instanceof TextObject) {
                if (((TextObject) im).containsPoint(x, y))
                    return im;
            } else if (im instanceof ImageObject) {
                if (((ImageObject) im).containsPoint(x, y))
                    return im;
            }
        }
        for (int i = n - 1; i >= 0; i--) {
            final Object im = mImages.get(i);
            if (im instanceof Image) {
                if (((Image) im).containsPoint(x, y))
                    return im;
            }

        }
        return null;
    }

    /**
     * Moving the object to the end makes it draw above its group and be hit first. A null object,
     * meaning a touch on empty space, only records the point.
     */
    @Override
    public void selectObject(final Object img, final CustomTouch.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();
    }

    /**
     * The uniform scale is the average of the x and y scales: 1.2 and 0.8 give 1.0. Anything that
     * is not a TextObject or an ImageObject is cast to Image.
     */
    @Override
    public void getPositionAndScale(final Object obj,
                                    final Image.PositionAndScale objPosAndScaleOut) {
        if (obj instanceof TextObject) {
            final TextObject im = (TextObject) obj;
            objPosAndScaleOut.set(im.getCenterX(), im.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (im.getScaleX() + im
                            .getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    im.getScaleX(), im.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, im.getAngle());

        } else if (obj instanceof ImageObject) {
            final ImageObject im = (ImageObject) obj;
            objPosAndScaleOut.set(im.getCenterX(), im.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (im.getScaleX() + im
                            .getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    im.getScaleX(), im.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, im.getAngle());

        } else {
            final Image im = (Image) obj;
            objPosAndScaleOut.set(im.getCenterX(), im.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (im.getScaleX() + im
                            .getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    im.getScaleX(), im.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, im.getAngle());
        }
    }

    /**
     * ImageObject is tested before Image, and anything else is cast to TextObject. The view
     * redraws only when setPos accepts the new values.
     */
    @Override
    public boolean setPositionAndScale(final Object imgIn,
                                       final Image.PositionAndScale newImgPosAndScale, final CustomTouch.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = false;

        if (imgIn instanceof ImageObject) {
            final ImageObject im = (ImageObject) imgIn;
            ok = im.setPos(newImgPosAndScale);
        } else if (imgIn instanceof Image) {
            final Image im = (Image) imgIn;
            ok = im.setPos(newImgPosAndScale);
        } else {
            final TextObject im = (TextObject) imgIn;
            ok = im.setPos(newImgPosAndScale);
        }
        if (ok)
            invalidate();
        return ok;
    }

    public Bitmap getBitmap() {
        return mbitmap;
    }

    /**
     * Always returns 0. A non-null bitmap stops onDraw from drawing the texture.
     */
    public int setBitmap(Bitmap bitmap) {
        mbitmap = bitmap;
        invalidate();
        return 0;
    }

    /**
     * Needs a bitmap set. Subtracts twice the gap, scales by the content-to-bitmap ratio, and adds
     * the left gap back once. Example: top gap 690, point (540, 1500), bitmap 1080x1920, content
     * 2000x1000. Then pY = 1500 - 1380 = 120, so 540/1080 × 2000 = 1000 and 120/1920 × 1000 =
     * 62.5, giving (1000, 62.5).
     */
    public PointF mapPoints(Point currentPoint, float contentWidth,
                            float contentHeight) {
        PointF pointF = new PointF();
        Bitmap bitmap = getBitmap();

        float pX = currentPoint.x;
        float pY = currentPoint.y;

        int bHeight = bitmap.getHeight();
        int bWidth = bitmap.getWidth();

        pX = pX - gapRect.left * 2;
        pY = pY - gapRect.top * 2;

        // Truncates to whole pixels before scaling.
        int pointX = (int) (pX);
        int pointY = (int) (pY);

        float brushPointX = pointX * 1.0f / bWidth * 1.0f;
        float brushPointY = pointY * 1.0f / bHeight * 1.0f;

        float finalpX = brushPointX * contentWidth;
        float finalPY = brushPointY * contentHeight;

        finalpX = finalpX + gapRect.left;
        finalPY = finalPY + 0 * 1.0f;

        pointF.x = finalpX;
        pointF.y = finalPY;
        return pointF;
    }

    public void setFrame(Bitmap bitmap) {
        mFrameBitmap = bitmap;
    }

    public Bitmap getFrame() {
        return mFrameBitmap;
    }

    public ArrayList<Object> getImages() {
        return mImages;
    }

    public boolean isPhotoAdded() {
        // Any added object counts, whatever its type
        return !mImages.isEmpty();
    }

    public void setTexture(Bitmap texture) {
        textureBitmap = texture;
    }

    public Bitmap getTexture() {
        return textureBitmap;
    }

    @Override
    public void onDoubleTap(Object img, CustomTouch.PointInfo touchPoint) {
        // mListener is used without a null check, so setOnTapListener must be called first.
        mListener.onDoubleTapListener(img, touchPoint);
    }

    public interface TapListener {
        void onDoubleTapListener(Object img, CustomTouch.PointInfo touchPoint);
    }

    public void delete(Object image) {
        // Removes the entry without unloading it.
        mImages.remove(image);
        invalidate();
    }

    public void setFreHandDrawMode(boolean isFreHandDrawMode){
        // Takes effect on the next touch event and does not redraw.
        this.isFreHandDrawMode = isFreHandDrawMode;
    }

    public void setBrushSize(int brushSize) {
        // Applies to the next stroke and to drawPaint; a later setDrawingObject overwrites it.
        strokeWidth = brushSize;
        drawPaint.setStrokeWidth(brushSize);
        invalidate();
    }

    public void setDrawColor(int color) {
        drawColor = color;
        drawPaint.setColor(color);
        invalidate();
    }

    /**
     * Moves the last finished stroke onto the redo stack; does nothing when there are no strokes.
     */
    public void onClickUndo() {
        if (mListDrawing.size() > 0) {
            undonePaths.add(mListDrawing.remove(mListDrawing.size() - 1));
            invalidate();
        }
    }

    /**
     * Returns the most recently undone stroke to the end of the finished list.
     */
    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            mListDrawing.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    public void setDrawingObject(Object drawing) {
        // The argument must be a Drawing. It is only read for settings, and mDrawing is set to
        // null afterwards, so the template is never drawn and any stroke in progress is dropped.
        mDrawing = (Drawing) drawing;
        color = mDrawing.getColor();
        strokeWidth = mDrawing.getStrokeWidth();
        radius = mDrawing.getRadius();
        alpha = mDrawing.getAlpha();
        mBrushType = mDrawing.getBrushType();

        mDrawing = null;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Keeps the raw spec sizes for loadImages. super.onMeasure then sets the measured size
        // again by View's default rule, which gives the same spec size for EXACTLY and AT_MOST
        // specs.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
