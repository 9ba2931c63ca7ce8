/*
 * Composes a photo collage on a single View and lets the user edit it. The view holds a centred
 * background bitmap, grid blocks (GridBlockInfo) in mImages, stickers and text in
 * mStickersAndText, and finished freehand strokes in mListDrawing. In freehand mode each
 * touch-down creates a new Drawing from the brush settings copied by setDrawingObject. Otherwise,
 * a touch on a corner control point of selectedBlock resizes that block. All other gestures go to
 * CustomTouch through the CommonListener callbacks this view implements, which move, scale and
 * rotate items. When a dragged block is released over another block, the two swap images. onDraw
 * clips to the frame rect, paints the texture, draws the scaled content and then draws the strokes
 * without the scale.
 */
package com.ralroza.photocollage.collage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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
import com.ralroza.photocollage.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View implements CustomTouch.CommonListener {

    /**
     * These are bit flags tested against mUIMode. trackballClicked cycles mUIMode through 1, 2 and
     * 0, so the value 3 (both bits set) never occurs.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    public String mUrl;
    public boolean isSaveClicked;
    /**
     * radius, mBrushType, alpha and color are copied from the template Drawing in setDrawingObject
     * and applied to every new stroke at ACTION_DOWN.
     */
    private float radius;
    private int mBrushType;
    private int cornerRadius;
    /**
     * Set to true when a touch-down hits a control point. Only setResizeMode clears it, so every
     * later touch keeps going to handleResize until a caller resets the flag.
     */
    private boolean isResizeMode;
    /**
     * Last touch position during a resize, truncated to int; each ACTION_MOVE offsets the control
     * point by the change from these values.
     */
    int lastX, lastY;
    private float mOldX, mOldY;
    /**
     * Background image drawn centred in the view. Its size also sets the crop rectangle in
     * getSavedBitmap.
     */
    private Bitmap mbitmap;
    public Paint drawPaint;
    private int alpha;
    private int color;
    private List<ControlPoint> selectedControlPoints;
    private ControlPoint selectedControlPoint;
    /**
     * Block whose four control points can be grabbed for resizing; long click and double tap set
     * it, and it is null when those were not on a block.
     */
    private GridBlockInfo selectedBlock;
    /**
     * Set in setPositionAndScale while a block is being moved. It is read and cleared on ACTION_UP
     * to test for a drop onto another block.
     */
    private GridBlockInfo draggingObject;
    private Context mContext;
    private BitmapDrawable drawableTexture;
    private ArrayList<Layer> mLayers = new ArrayList<>();
    private ArrayList<GridBlockInfo> mImages = new ArrayList<>();
    /**
     * Holds only TextObject and ImageObject entries: onDraw casts every entry that is not text to
     * ImageObject.
     */
    private final ArrayList<Object> mStickersAndText = new ArrayList<>();
    private final CustomTouch multiTouchController = new CustomTouch(this);
    /**
     * Copy of the latest touch state from CustomTouch, used only by printOnScreen to draw touch
     * markers.
     */
    private final CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();
    private boolean isFreHandDrawMode;
    /**
     * Because this is always true, onDraw calls printOnScreen on every frame, including the frame
     * rendered by getSavedBitmap.
     */
    private final boolean mShowDebugInfo = true;
    private int mUIMode = UI_MODE_ROTATE;
    private final Paint mPaint = new Paint();
    private Drawing mDrawing;
    /**
     * Redo stack: onClickUndo pushes the newest stroke here, onClickRedo pops it back, and a newly
     * finished stroke empties it.
     */
    private final ArrayList<Drawing> undonePaths = new ArrayList<Drawing>();
    private final List<Drawing> mListDrawing = new ArrayList<Drawing>();
    private int padding;
    public Path path = new Path();
    private int drawColor = Color.WHITE;
    private int strokeWidth = 10;
    private ClickListener mListener;
    /**
     * Starts as an empty rect, so onDraw clips everything away until setFrameClipRect supplies a
     * real frame.
     */
    private RectF rectFrameClip = new RectF();
    /**
     * Smallest block width and height, in pixels, that a resize may leave.
     */
    private final float minimumWidth = 50;
    private final float minimumHeight = 50;
    /**
     * Zoom applied around the canvas centre to the background, blocks, stickers and text, but not
     * to freehand strokes.
     */
    private float scaleFactore = 1;

    /**
     * Chains to the two-argument constructor, then to the three-argument one, so initDrawingPaint
     * runs once; only this constructor also sets the black background.
     */
    public StickerView(Context context) {
        this(context, null);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundColor(Color.BLACK);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initDrawingPaint();
    }

    /**
     * Texture bounds come from setDrawableTextureBounds and are drawn before the canvas scale is
     * applied.
     */
    private void drawTexture(Canvas canvas) {
        if (drawableTexture != null) {
            drawableTexture.draw(canvas);
        }
    }

    /**
     * Tests the selected block's corners in the order 1, 2, 3, 4, and the first hit wins; returns
     * null when no block is selected or no corner is hit.
     */
    private ControlPoint getTouchPoint(MotionEvent event) {
        ControlPoint touchPoint = null;
        if (selectedBlock != null) {
            if (selectedBlock.controlPoint1.isTouch(event.getX(), event.getY())) {
                touchPoint = selectedBlock.controlPoint1;
            } else if (selectedBlock.controlPoint2.isTouch(event.getX(), event.getY())) {
                touchPoint = selectedBlock.controlPoint2;
            } else if (selectedBlock.controlPoint3.isTouch(event.getX(), event.getY())) {
                touchPoint = selectedBlock.controlPoint3;
            } else if (selectedBlock.controlPoint4.isTouch(event.getX(), event.getY())) {
                touchPoint = selectedBlock.controlPoint4;
            }
        }
        return touchPoint;
    }

    /**
     * On touch-down, a hit on a control point starts a resize. Otherwise all blocks are
     * deactivated and onLongClick(null, null) clears selectedBlock and notifies mListener, so the
     * listener must be set before touches arrive.
     */
    private void handleCommonTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedControlPoint = getTouchPoint(event);
            if (selectedControlPoint != null) {
                isResizeMode = true;
            } else {
                deActivateAllItems();
                onLongClick(null, null);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a block moved through setPositionAndScale during this gesture is tested for a
            // swap at the lift point.
            if (draggingObject != null) {
                detectExchangeBlock(draggingObject, (int) event.getX(), (int) event.getY());
                draggingObject = null;
            }
        }
    }

    /**
     * Moves the grabbed corner by the finger's change in position, then undoes the move if the
     * block would overlap another block or fall below 50x50. Example: lastX is 100 and the finger
     * reaches 112, so the corner moves +12; if that is invalid, it moves -12 back to where it was.
     * It always returns true, so the whole gesture is consumed.
     */
    private boolean handleResize(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                selectedControlPoint.offsetControlPoint(event.getX() - lastX, event.getY() - lastY);
                selectedBlock.updateBlock();
                if (isResizeInvalid(selectedBlock)) {
                    // Applies the opposite offset and rebuilds the block, restoring the last valid
                    // geometry.
                    selectedControlPoint.offsetControlPoint(-(event.getX() - lastX), -(event.getY() - lastY));
                    selectedBlock.updateBlock();
                }
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Paint for the public path field. Round joins and caps keep the stroke ends smooth; colour
     * and width follow setDrawColor and setBrushSize.
     */
    private void initDrawingPaint() {
        drawPaint = new Paint();
        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(drawColor);
    }

    /**
     * Returns true when the selected block intersects any other block or is narrower or shorter
     * than 50 px. The size test sits inside the loop, so with an empty mImages the result is
     * false.
     */
    private boolean isResizeInvalid(GridBlockInfo selected) {
        for (GridBlockInfo item : mImages) {
            if (selected != item && RectF.intersects(item.rectBoundry, selected.rectBoundry)) {
                return true;
            }
            if (selected.rectBoundry.width() < minimumWidth || selected.rectBoundry.height() < minimumHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a scale so the bitmap covers the block rect. Example: rect 200x300 and bitmap 400x400
     * give a width-based scale of 0.5; 0.5*400 = 200 < 300, so both scales become 300/400 = 0.75,
     * making the image 300x300.
     */
    private void loadGridBlockInfo(Resources res, GridBlockInfo item) {
        float width = 1;
        float height = 1;
        RectF rect = item.getRectBoundry();
        width = item.getBitmap().getWidth();
        height = item.getBitmap().getHeight();
        float scaleX = (rect.width() / width);
        float scaleY = (rect.width() / width);
        if (scaleY * height < rect.height()) {
            scaleY = rect.height() / height;
            scaleX = scaleY;
        }
        // firstLoad is raised before load so the block treats this as a fresh placement at the
        // rect centre.
        item.firstLoad = true;
        item.load(res, rect.centerX(), rect.centerY(), scaleX);
    }

    /**
     * Draws up to two touch markers; each circle's radius is pressure * 40, so a pressure of 0.5
     * gives 20 px. With two fingers down, a line joins them.
     */
    private void printOnScreen(Canvas canvas) {
        if (currTouchPoint.isDown()) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            final float[] xs = currTouchPoint.getXs();
            final float[] ys = currTouchPoint.getYs();
            final float[] pressures = currTouchPoint.getPressures();
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for (int i = 0; i < numPoints; i++) {
                canvas.drawCircle(xs[i], ys[i], pressures[i] * 20.0f * 2, mPaint);
            }
            if (numPoints == 2) {
                mPaint.setStrokeWidth(2);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
            }
        }
    }

    /**
     * Maps the view rect by 1/scaleFactore around its centre. Example: a 1000x800 view with factor
     * 2 gives bounds 250,200 to 750,600. The bounds are computed only here, so setScaleFactor must
     * come before setTexture for the texture to match.
     */
    private void setDrawableTextureBounds() {
        if (drawableTexture != null) {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(1 / scaleFactore, 1 / scaleFactore, rect.centerX(), rect.centerY());
            matrix.mapRect(rect);
            drawableTexture.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    public void deActivateAllItems() {
        for (GridBlockInfo item : mImages) {
            item.setActive(false);
        }
    }

    /**
     * Removes the block, then for each layer whose position equals the block's position, calls
     * remove(int). That call removes by index, using the block's position rather than the layer
     * object.
     */
    public void delete(GridBlockInfo item) {
        Log.e("View", "******delete********");
        mImages.remove(item);
        Log.e("View", "removed from stickers also!");
        for (int i = 0; i < getLayers().size(); i++) {
            if (getLayers().get(i).getPosition() == item.getPosition()) {
                getLayers().remove(item.getPosition());
                Log.e("View", "removed from layers also!");
            }
        }
        invalidate();
    }

    /**
     * Overload for stickers and text. Java picks the overload from the argument's static type, so
     * a GridBlockInfo typed as Object lands here.
     */
    public void delete(Object item) {
        mStickersAndText.remove(item);
        invalidate();
    }

    /**
     * Swaps with the first other block (in list order) whose rect contains the drop point; at most
     * one swap happens.
     */
    public void detectExchangeBlock(GridBlockInfo fromBlock, int x, int y) {
        for (int i = 0; i < mImages.size(); i++) {
            if (fromBlock != mImages.get(i) && mImages.get(i).getRectBoundry().contains(x, y)) {
                exchangeBlockImage(fromBlock, mImages.get(i));
                return;
            }
        }
    }

    /**
     * The temporaries keep the source bitmap and ImageItem before they are overwritten. Both
     * blocks are then reloaded so each image is rescaled to cover its new rect.
     */
    public void exchangeBlockImage(GridBlockInfo from, GridBlockInfo to) {
        Bitmap temp = from.getBitmap();
        ImageItem tempItem = from.getImageItem();
        from.setBitmap(to.getBitmap());
        from.setImageItem(to.getImageItem());
        loadGridBlockInfo(getResources(), from);
        to.setBitmap(temp);
        to.setImageItem(tempItem);
        loadGridBlockInfo(getResources(), to);
        invalidate();
    }

    public Bitmap getBitmap() {
        return mbitmap;
    }

    public int getBlockPadding() {
        return padding;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Searches from the end of each list, so the item drawn last (on top) wins. Stickers and text
     * are checked before blocks because onDraw paints them over blocks. Returns null when nothing
     * is hit.
     */
    @Override
    public Object getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        for (int i = mStickersAndText.size() - 1; i >= 0; i--) {
            Object obj = mStickersAndText.get(i);
            if (obj instanceof TextObject) {
                final TextObject text = (TextObject) obj;
                if (text.containsPoint(x, y)) {
                    return text;
                }
            } else if (obj instanceof ImageObject) {
                final ImageObject thing = (ImageObject) obj;
                if (thing.containsPoint(x, y)) {
                    return thing;
                }
            }
        }
        for (int i = mImages.size() - 1; i >= 0; i--) {
            Object obj = mImages.get(i);
            if (obj instanceof GridBlockInfo) {
                final GridBlockInfo thing = (GridBlockInfo) obj;
                if (thing.isTouch(x, y)) {
                    return thing;
                }
            }
        }
        return null;
    }

    public ArrayList<GridBlockInfo> getImages() {
        return mImages;
    }

    public ArrayList<Layer> getLayers() {
        return this.mLayers;
    }

    public int getLayersCount() {
        return mLayers.size();
    }

    /**
     * Fills the out parameter with the object's centre, scales and angle. Flags from mUIMode say
     * what the gesture may change. Mode 1 allows uniform scale and rotation; mode 2 allows
     * separate x/y scale but no rotation. The uniform scale is the average of the two, so 1.2 and
     * 0.8 give 1.0.
     */
    @Override
    public void getPositionAndScale(Object obj, ImageObject.PositionAndScale objPosAndScaleOut) {
        if (obj instanceof TextObject) {
            final TextObject text = (TextObject) obj;
            objPosAndScaleOut.set(text.getCenterX(),
                    text.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (text.getScaleX() + text.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    text.getScaleX(),
                    text.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    text.getAngle());
        } else if (obj instanceof ImageObject) {
            final ImageObject thing = (ImageObject) obj;
            objPosAndScaleOut.set(thing.getCenterX(),
                    thing.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (thing.getScaleX() + thing.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    thing.getScaleX(),
                    thing.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    thing.getAngle());
        } else if (obj instanceof GridBlockInfo) {
            final GridBlockInfo thing = (GridBlockInfo) obj;
            objPosAndScaleOut.set(thing.getCenterX(),
                    thing.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (thing.getScaleX() + thing.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    thing.getScaleX(),
                    thing.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    thing.getAngle());
        }
    }

    /**
     * Renders the whole view into an ARGB_8888 bitmap and crops it to the centred background rect,
     * using the same offsets as onDraw. Example: a 1080x1920 view and a 1000x1000 background crop
     * from (40, 460). mbitmap must be set and the view laid out.
     */
    public Bitmap getSavedBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return Bitmap.createBitmap(bitmap, getWidth() / 2 - mbitmap.getWidth() / 2,
                getHeight() / 2 - mbitmap.getHeight() / 2, mbitmap.getWidth(), mbitmap.getHeight());
    }

    /**
     * Counts grid blocks in mImages, not entries in mStickersAndText.
     */
    @Deprecated
    public int getStickersCount() {
        return mImages.size();
    }

    public void init(GridBlockInfo item) {
        // Blocks are appended, so they draw and hit-test in insertion order.
        if (item instanceof GridBlockInfo) {
            mImages.add(item);
        } else {
            Layer layer = new Layer();
            int index = 0;
            // Insert before the first sticker, or before the last item if there is none
            while (index < mImages.size()) {
                if (mImages.get(index).isSticker() || mImages.size() == index + 1) {
                    mImages.add(index, item);
                    break;
                }
                ++index;
            }
            if (mImages.size() == 0) {
                mImages.add(item);
            }
            if (getLayers().size() == 0) {
                layer.setPosition(0);
            } else {
                layer.setPosition(getLayers().size() - 1);
            }
            // Each layer keeps a 50x50 filtered thumbnail of the item's bitmap.
            layer.setThumb(Bitmap.createScaledBitmap(item.getBitmap(), 50, 50, true));
            getLayers().add(layer);
        }
    }

    /**
     * Appends on top of existing stickers and text; only TextObject or ImageObject may be added,
     * or onDraw fails its cast.
     */
    public void initStickerOrText(Object item) {
        mStickersAndText.add(item);
    }

    public boolean isResizeMode() {
        return isResizeMode;
    }

    /**
     * Loads only the last block, centred at the given point, with a scale that covers its rect.
     * Example: rect 300x200 and bitmap 600x600 give 0.5, and 0.5*600 = 300 >= 200, so 0.5 stays.
     * The list must not be empty.
     */
    public void loadImages(Context ctx, float centerX, float centerY, RectF bounds) {
        Resources res = ctx.getResources();
        int imageSize = mImages.size();
        float width = 1;
        float height = 1;
        if (mImages.get(imageSize - 1) != null) {
            RectF rect = mImages.get(imageSize - 1).getRectBoundry();
            width = mImages.get(imageSize - 1).getBitmap().getWidth();
            height = mImages.get(imageSize - 1).getBitmap().getHeight();
            float scaleX = rect.width() / width;
            float scaleY = scaleX;
            if (scaleY * height < rect.height()) {
                scaleY = rect.height() / height;
                scaleX = scaleY;
            }
            mImages.get(imageSize - 1).load(res, centerX, centerY, scaleX);
        }

    }

    /**
     * Loads exactly one block. In reverse mode it loads the last block. Otherwise it loads the
     * first block flagged as a sticker, or the last block when none is flagged.
     */
    public void loadImages(Context ctx, boolean isReverse) {
        Resources res = ctx.getResources();
        int imageSize = this.mImages.size();
        if (isReverse) {
            if (this.mImages.get(imageSize - 1) instanceof GridBlockInfo) {
                this.mImages.get(imageSize - 1).load(res);
            }
        } else {
            for (int i = 0; i < this.mImages.size(); i++) {
                if (this.mImages.get(i) instanceof GridBlockInfo) {
                    if (this.mImages.get(i).isSticker() || this.mImages.size() == i + 1) {
                        this.mImages.get(i).load(res);
                        break;
                    }
                } else if (this.mImages.size() == i + 1) {
                    int index = (i == 0) ? i : i - 1;
                    this.mImages.get(index).load(res);
                    break;
                }
            }
        }
    }

    /**
     * Loads only when the last entry is a sticker, and then loads that sticker.
     */
    public void loadStickerOrText(Context ctx, boolean isReverse, int[] screenSize) {
        // In reverse mode the last entry is loaded if it is an ImageObject, whether or not it is a
        // sticker; screenSize supplies width then height, with scale 1.
        Resources res = ctx.getResources();
        int imageSize = this.mStickersAndText.size();
        if (isReverse) {
            if (this.mStickersAndText.get(imageSize - 1) instanceof ImageObject) {
                ((ImageObject) this.mStickersAndText.get(imageSize - 1)).load(res, screenSize[0], screenSize[1], 1);
            }
        } else {
            for (int i = 0; i < this.mStickersAndText.size(); i++) {
                if (this.mStickersAndText.get(i) instanceof ImageObject) {
                    if (((ImageObject) this.mStickersAndText.get(i)).isSticker() && this.mStickersAndText.size() == i + 1) {
                        ((ImageObject) this.mStickersAndText.get(i)).load(res, screenSize[0], screenSize[1], 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads only the last entry, and only if it is a TextObject, using the view's own resources
     * and the given bounds; earlier text objects are left as they are.
     */
    public void loadText(Context ctx, boolean isReverse, RectF bounds) {
        ctx.getResources();
        for (int i = 0; i < this.mStickersAndText.size(); i++) {
            if (this.mStickersAndText.get(i) instanceof TextObject) {
                if (this.mStickersAndText.size() == i + 1) {
                    ((TextObject) this.mStickersAndText.get(i)).load(getResources(), bounds);
                    break;
                }
            }
        }
    }

    /**
     * Moves the most recently undone stroke back onto the drawn list. Example: drawn [A, B],
     * undone [C] gives drawn [A, B, C].
     */
    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            mListDrawing.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    /**
     * Moves the newest drawn stroke onto the redo stack; with no strokes it does nothing and does
     * not redraw.
     */
    public void onClickUndo() {
        if (mListDrawing.size() > 0) {
            undonePaths.add(mListDrawing.remove(mListDrawing.size() - 1));
            invalidate();
        }
    }

    /**
     * Recycles the first block's bitmap and the background, then clears the block list, so the
     * view's images cannot be drawn again after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mImages.size() > 0) {
            mImages.get(0).recycleBitmap();
            mImages.clear();
        }
        if (mbitmap != null) {
            mbitmap.recycle();
            mbitmap = null;
        }
        System.gc();
    }

    /**
     * Records the tapped block as the selection (null for anything else) before passing the tap to
     * mListener, which must be set.
     */
    @Override
    public void onDoubleTap(Object obj, CustomTouch.PointInfo touchPoint) {
        if (obj instanceof GridBlockInfo) {
            selectedBlock = (GridBlockInfo) obj;
        } else {
            selectedBlock = null;
        }
        mListener.onDoubletapListener(obj, touchPoint);
    }

    /**
     * Draws inside the frame clip in this order: texture, then under the zoom the background,
     * blocks and stickers/text, then outside the zoom the finished strokes, the live stroke, path
     * and debug markers. The two saves pair with the two restores.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(rectFrameClip);
        drawTexture(canvas);
        canvas.save();
        // Zooms about the canvas centre, so the centred background stays centred at any factor.
        canvas.scale(scaleFactore, scaleFactore, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // Centres the background. Example: a 1080-wide view and a 1000-wide bitmap give x = 40.
        if (mbitmap != null) {
            canvas.drawBitmap(mbitmap,
                    getWidth() / 2 - mbitmap.getWidth() / 2,
                    getHeight() / 2 - mbitmap.getHeight() / 2, null);
        }
        for (int position = 0; position < mImages.size(); position++) {
            mImages.get(position).draw(canvas);
        }
        for (int i = 0; i < mStickersAndText.size(); i++) {
            if (mStickersAndText.get(i) instanceof TextObject) {
                final TextObject text = (TextObject) mStickersAndText.get(i);
                text.draw(canvas);
            } else {
                final ImageObject stickers = (ImageObject) mStickersAndText.get(i);
                stickers.draw(canvas);
            }
        }
        // Ends the zoom only; later drawing stays inside the frame clip until the final restore.
        canvas.restore();
        for (Drawing drawing : mListDrawing) {
            drawing.onDrawBrush(canvas);
        }

        if (mDrawing != null) {
            mDrawing.onDrawBrush(canvas);
        }

        canvas.drawPath(path, drawPaint);

        if (mShowDebugInfo) {
            printOnScreen(canvas);
        }
        canvas.restore();
    }

    /**
     * Same selection rule as onDoubleTap, but reports through onClickListener. handleCommonTouch
     * also calls it with nulls to clear the selection.
     */
    @Override
    public void onLongClick(Object obj, CustomTouch.PointInfo touchPoint) {
        if (obj instanceof GridBlockInfo) {
            selectedBlock = (GridBlockInfo) obj;
        } else {
            selectedBlock = null;
        }
        mListener.onClickListener(obj, touchPoint);
    }

    /**
     * In freehand mode, touch-down builds a fresh brush for mBrushType, moves feed it, and lift
     * commits it; the event is always consumed. An unmatched brush type leaves mDrawing null, so
     * that stroke is ignored. Outside freehand mode, events go to the resize or multi-touch path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFreHandDrawMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every branch copies colour and stroke width. Only the circle brush also
                    // takes radius, and only the gradient, neon, dash, triangle and special 2
                    // brushes take alpha.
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
                        // The star and heart brushes are given the view's current size at
                        // construction.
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
                        // This brush needs the Context and is also given a round cap.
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
                case MotionEvent.ACTION_UP:
                    if (mDrawing != null) {
                        // The stroke is stored before it sees the lift event, and the same object
                        // still receives that event.
                        mListDrawing.add(mDrawing);
                        // A new stroke ends what redo could bring back.
                        undonePaths.clear();
                        mDrawing.onTouch(event);
                        // Clearing it makes later moves without a new touch-down do nothing.
                        mDrawing = null;
                    }
                    break;
                default:
                    break;
            }

            invalidate();
            return true;
        } else {
            // Runs first so that a touch-down on a control point switches this same event to
            // handleResize, which records lastX and lastY.
            handleCommonTouch(event);
            return isResizeMode ? handleResize(event) : multiTouchController.onTouchEvent(event);
        }
    }

    /**
     * Moves the item to toIndex, then renumbers blocks and layers by index for as many entries as
     * there are layers. Example: [A, B, C] with C moved to 0 gives [C, A, B] with positions 0, 1,
     * 2.
     */
    public void rearrange(int fromIndex, int toIndex, GridBlockInfo item) {
        mImages.remove(item);
        mImages.add(toIndex, item);
        for (int i = 0; i < getLayers().size(); i++) {
            mImages.get(i).setPosition(i);
            mLayers.get(i).setPosition(i);
        }
        invalidate();
    }

    /**
     * Replaces the list rather than clearing it, so a list obtained earlier from getImages keeps
     * its old blocks. The view does not redraw.
     */
    public void removeAllGridBlocks() {
        mImages = new ArrayList<>();
    }

    /**
     * The object must be a GridBlockInfo; its bitmap is recycled before it leaves the list.
     */
    public void removeImageObject(Object object) {
        ((GridBlockInfo) object).recycleBitmap();
        mImages.remove(object);
    }

    public void resetPadding() {
        padding = 0;
    }

    /**
     * Stores the touch point for the debug markers and redraws; the object itself is not recorded.
     */
    @Override
    public void selectObject(Object obj, CustomTouch.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        Log.e("lp", "selecte object");
        this.invalidate();
    }

    /**
     * The previous background is recycled before the new one is stored, so callers must not use
     * the old bitmap afterwards.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mbitmap != null) {
            mbitmap.recycle();
            mbitmap = null;
            System.gc();
        }
        mbitmap = bitmap;
        invalidate();
    }

    /**
     * Shifts each block's own padding by the change in the shared value. Example: shared padding
     * from 4 to 10 is +6, so a block at 7 becomes 13. The view does not redraw.
     */
    public void setBlockPadding(int padding) {
        int difference = padding - this.padding;
        Log.e("pad", difference + " " + padding + " " + this.padding);
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i) instanceof GridBlockInfo) {
                mImages.get(i).setPadding(mImages.get(i).getPadding() + difference);
            }
        }
        this.padding = padding;
    }

    /**
     * Sets the width for the path paint and for brushes created after this call.
     */
    public void setBrushSize(int size) {
        this.strokeWidth = size;
        drawPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Uses the same difference rule as setBlockPadding, so each block keeps its own offset from
     * the shared corner radius.
     */
    public void setCornerRadius(int radius) {
        // Example: shared radius from 10 to 4 is -6, so a block at 12 becomes 6. The view does not
        // redraw.
        int difference = radius - cornerRadius;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i) instanceof GridBlockInfo) {
                mImages.get(i).setCornerRadius(mImages.get(i).getCornerRadius() + difference);
            }
        }
        cornerRadius = radius;
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
        drawPaint.setColor(color);
        invalidate();
    }

    /**
     * The argument is a template: its settings are copied and the object is dropped, so each
     * touch-down builds a new instance. It must be a Drawing.
     */
    public void setDrawingObject(Object draw) {
        mDrawing = (Drawing) draw;
        color = mDrawing.getColor();
        strokeWidth = mDrawing.getStrokeWidth();
        radius = mDrawing.getRadius();
        alpha = mDrawing.getAlpha();
        mBrushType = mDrawing.getBrushType();
        mDrawing = null;
    }

    /**
     * The RectF is stored by reference, so later changes to it affect the clip on the next draw.
     */
    public void setFrameClipRect(RectF rectFrameClip) {
        this.rectFrameClip = rectFrameClip;
    }

    public void setFreHandDrawMode(boolean isFreHandDrawMode) {
        this.isFreHandDrawMode = isFreHandDrawMode;
    }

    public void setLayers(ArrayList<Layer> layers) {
        mLayers = layers;
    }

    /**
     * Overloads View's method with a different parameter type. The listener receives both the
     * long-click and double-tap callbacks.
     */
    public void setOnLongClickListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * Applies the gesture's new transform and returns what the object's setPos reports. Type
     * checks run text first, then blocks, then images. A moved block is also remembered as
     * draggingObject for the drop check on lift.
     */
    @Override
    public boolean setPositionAndScale(Object obj, ImageObject.PositionAndScale newObjPosAndScale, CustomTouch.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = false;
        if (obj instanceof TextObject) {
            final TextObject text = (TextObject) obj;
            ok = text.setPos(newObjPosAndScale);
        } else if (obj instanceof GridBlockInfo) {
            final GridBlockInfo thing = (GridBlockInfo) obj;
            ok = (draggingObject = thing).setPos(newObjPosAndScale);
        } else if (obj instanceof ImageObject) {
            final ImageObject thing = (ImageObject) obj;
            ok = thing.setPos(newObjPosAndScale);
        }
        this.invalidate();
        return ok;
    }

    public void setResizeMode(boolean isResizeMode) {
        this.isResizeMode = isResizeMode;
    }

    /**
     * Does not redraw or recompute the texture bounds.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactore = scaleFactor;
    }

    /**
     * The texture repeats in both directions, and its bounds are fixed from the current size and
     * zoom.
     */
    public void setTexture(Bitmap bitmap) {
        this.drawableTexture = new BitmapDrawable(getResources(), bitmap);
        drawableTexture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setDrawableTextureBounds();
    }

    /**
     * Steps mUIMode 1 to 2 to 0 and back to 1, changing what getPositionAndScale allows.
     */
    public void trackballClicked() {
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    /**
     * Receives single-touch selections and double taps, with null for both arguments when the
     * selection is cleared.
     */
    public interface ClickListener {

        void onClickListener(Object obj, CustomTouch.PointInfo touchPoint);

        void onDoubletapListener(Object obj, CustomTouch.PointInfo touchPoint);
    }
}
