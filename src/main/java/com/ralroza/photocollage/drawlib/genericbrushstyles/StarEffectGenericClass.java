/*
 * A star-stamp brush: each touch position adds one entry of random star settings (position, size,
 * colour, opacity, stroke width, scale) to arrayOptions, and nothing is drawn at that point.
 * onDrawBrush later replays every stored entry, and drawStar(Canvas, Options) moves the canvas to
 * the entry's point and paints the five-point path built by drawStar(Options). Touches come in
 * through onTouch or the touch_start and touch_move methods. getPreviewCanvasBitmap feeds a fixed
 * run of points through the same methods and renders them into a new bitmap. arrayOptions is only
 * ever appended to, so stars pile up across touches and preview calls.
 */
package com.ralroza.photocollage.drawlib.genericbrushstyles;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ralroza.photocollage.drawlib.bean.Coordinates;
import com.ralroza.photocollage.drawlib.bean.DrawingBrushProperty;

import java.util.ArrayList;

public class StarEffectGenericClass implements Drawing {
    /**
     * Being static, this one Path is shared by every instance of the brush; touch_start only moves
     * it to each new touch point.
     */
    private static final Path mPath = new Path();
    private final ArrayList<PointF> points = new ArrayList<>();
    private final ArrayList<DrawingBrushProperty> pathsList = new ArrayList<>();
    /**
     * Holds one Options per star, in touch order. onDrawBrush walks this list front to back, so
     * later stars paint over earlier ones.
     */
    ArrayList<Options> arrayOptions = new ArrayList<>();
    private final int mWidth;
    private final int mHeight;
    private final Paint mBitmapPaint;
    private final Paint mPaint;
    private int brushType;
    private PointF lastPoint;
    private boolean isDrawing;
    private float mX;
    private float mY;
    private boolean isFromPreview;

    public StarEffectGenericClass(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        mBitmapPaint = new Paint();
        mPaint = new Paint();
        mBitmapPaint.setColor(Color.RED);
    }

    /**
     * save and restore bracket the translate and scale, so each star starts from the canvas's
     * untransformed state; without restore, the offsets and scales of earlier stars would stack
     * onto later ones. mPaint is shared, so this overwrites any colour, width or cap set earlier
     * through the setters.
     */
    private void drawStar(Canvas canvas, Options _options) {
        if (_options != null) {
            canvas.save();

            canvas.translate(_options.points.x, _options.points.y);

            // Apply changes to paint object = mPaint
            mPaint.setColor(_options.color);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(_options.linewidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // This must come after setColor, because setColor also replaces the alpha with the
            // colour's own value, which is 255 for colours from Color.rgb.
            mPaint.setAlpha(_options.opacity);

            // Apply changes to canvas object = canvas
            canvas.scale(_options.scale, _options.scale);
            canvas.rotate(_options.angle * 0);

            // The same translucent path is painted five times in one place, so the visible opacity
            // is stronger than the single opacity value alone.
            int drawCount = 5;
            while (drawCount > 0) {
                canvas.drawPath(drawStar(_options), mPaint);
                drawCount--;
            }

            canvas.restore();

        }
    }

    /**
     * Builds the star in local coordinates with its box's top-left at (0,0). It goes from apex A
     * down to bottom-right B, across to left C, straight to right D, down to bottom-left E and
     * back to A, which traces a pentagram. With the default winding fill, the central pentagon is
     * filled as well.
     */
    private Path drawStar(Options _options) {
        int width = _options.starWidht;
        int height = _options.starHeight;

        int xPos = 0;
        int yPos = 0;

        Path path = new Path();

        int minSide = Math.min(width, height);

        // left and top are always 0 here, so every boundRect offset below adds nothing. The star's
        // size comes from minSide and width alone.
        Rect boundRect = new Rect(xPos, yPos, width, height);

        // minSide holds the smaller side, so the star fits a minSide-by-minSide square. For
        // minSide = 100: x2 ≈ 32.5, x1 ≈ 105.1, x4 ≈ 2.618, a ≈ 40.2, x5 ≈ 12.4, x6 ≈ 38.2.
        double x2 = Math.tan(Math.toRadians(18)) * minSide;
        double x1 = minSide / Math.cos(Math.toRadians(18));
        // This equals 2 + 2·cos 72°. Dividing x1 by it gives a, the length that sets how far out
        // and down C and D sit.
        double x4 = Math.cos(Math.toRadians(72)) + 2 + Math.cos(Math.toRadians(72));
        double a = x1 / x4;

        double x5 = Math.cos(Math.toRadians(72)) * a;
        double x6 = Math.sin(Math.toRadians(72)) * a;

        int x7, y7;
        // width / 2 is integer division, so an odd width such as 75 puts the apex at x = 37.
        x7 = boundRect.left + (width / 2);
        y7 = boundRect.top;
        path.moveTo(x7, y7);// pointA

        // The cast truncates toward zero. For minSide = 100, B is at (50 + 32.5 → 82, 100) and E
        // is at (50 − 32.5 → 17, 100).
        x7 = (int) (boundRect.left + (width / 2) + x2);
        y7 = boundRect.top + minSide;
        path.lineTo(x7, y7); // pointB

        // For minSide = 100 this is 50 − 12.4 − 38.2 ≈ −0.6, which truncates to 0, while D's 100.6
        // truncates to 100, so C and D span the box's full width.
        x7 = (int) (boundRect.left + (width / 2) - x5 - x6);
        // C and D share the height x6 and sit x5 + x6 to each side of centre, about 38 down and 51
        // out for minSide = 100.
        y7 = (int) (boundRect.top + x6);
        path.lineTo(x7, y7);  // pointC

        x7 = (int) (boundRect.left + (width / 2) + x5 + x6);
        y7 = (int) (boundRect.top + x6);
        path.lineTo(x7, y7);  // pointD

        x7 = (int) (boundRect.left + (width / 2) - x2);
        y7 = boundRect.top + minSide;
        path.lineTo(x7, y7);  // pointE

        x7 = boundRect.left + (width / 2);
        y7 = boundRect.top;
        path.lineTo(x7, y7);  // pointA

        path.close();
        return path;
    }

    /**
     * Draws each random value independently: angle 0–180, line width 10–50, opacity 30–255, and
     * each colour channel 0–255. Width and height get one shared side of 50–100, which keeps the
     * star square.
     */
    private void addRandomPoint(float x, float y) {
        Options _options = new Options();

        _options.points.x = x;
        _options.points.y = y;
        _options.angle = (int) getRandomInt(0, 180);
        _options.linewidth = (int) getRandomInt(10, 50);
        _options.opacity = (int) getRandomInt(30, 255);
        // getRandomInt returns a double, so this is floating division. A draw of 7 gives scale
        // 0.7, and the full range runs from 0.1 to 2.0.
        _options.scale = (float) (getRandomInt(1, 20) / 10);
        _options.color = Color.rgb((int) getRandomInt(0, 255), (int) getRandomInt(0, 255), (int) getRandomInt(0, 255));
        _options.starWidht = _options.starHeight = (int) getRandomInt(50, 100);

        arrayOptions.add(_options);
    }

    /**
     * Returns a whole-number double spread evenly over min..max inclusive. Math.random() is below
     * 1, so the floor is at most max − min. For 30..255 that is 226 possible values.
     */
    public double getRandomInt(int min, int max) {
        return Math.floor(Math.random() * (max - min + 1)) + min;
    }

    /**
     * Stamps one star at (x, y), the same as the private int overload used by the preview.
     */
    public void touch_start(MotionEvent event, float x, float y) {
        PointF point = new PointF();
        point.x = x;
        point.y = y;
        points.add(point);
        mPath.moveTo(point.x, point.y);
        pathsList.add(new DrawingBrushProperty(mPath, 2, Color.BLACK));
        addRandomPoint(x, y);
    }

    public void touch_move(MotionEvent event) {
        addRandomPoint(event.getX(), event.getY());
    }

    public void touch_move(float x, float y) {
        addRandomPoint(x, y);
    }

    public void touch_up() {
    }

    @Override
    public void setRadius(float radius) {
    }

    @Override
    public float getRadius() {
        return 0;
    }

    @Override
    public int getBrushType() {
        return brushType;
    }

    @Override
    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    @Override
    public void onDrawBrush(Canvas _canvas) {
        // Draws in insertion order; an empty list leaves the canvas untouched.
        for (int i = 0; i < arrayOptions.size(); i++) {
            drawStar(_canvas, arrayOptions.get(i));
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Tracing the switch: ACTION_DOWN adds a star through touch_start and then breaks into the
        // touch_move below, so a press adds two stars at one point. ACTION_MOVE and ACTION_UP each
        // add one star.
        setFromPreview(false);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(event, x, y);
                touch_up();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
            // Any other action returns before the shared touch_move, so it adds no star.
            default:
                return;
        }
        touch_move(event);

    }

    @Override
    public void setStrokeWidth(float _width) {
        // These setters write to mPaint, but drawStar resets its colour, stroke width and cap for
        // every star, so the values last only until the next onDrawBrush.
        mPaint.setStrokeWidth(_width);
    }

    @Override
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setBrushCap(Paint.Cap brushCap) {
        mPaint.setStrokeCap(brushCap);
    }

    @Override
    public void setStrokeJoin(Paint.Join join) {
    }

    @Override
    public void setBlurStyle(BlurMaskFilter.Blur blur) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void setAlpha(int opacity) {
    }

    @Override
    public int getStrokeWidth() {
        return 0;
    }

    @Override
    public Paint.Cap getBrushCap() {
        return null;
    }

    @Override
    public Paint.Join getStrokeJoin() {
        return null;
    }

    @Override
    public Paint.Style getBlurStyle() {
        return null;
    }

    @Override
    public int getAlpha() {
        return 0;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public Bitmap getPreviewCanvasBitmap() {

        // Makes one touch_start and twenty touch_move calls, so each call to this method appends
        // 21 stars along a wave of points. Only getMx and getMy are read from each Coordinates.
        Coordinates coordinates1 = new Coordinates(35, 48, 12, 8);
        touch_start(coordinates1.getMx(), coordinates1.getMy());

        Coordinates coordinates2 = new Coordinates(41, 51, 12, 8);
        touch_move(coordinates2.getMx(), coordinates2.getMy());

        Coordinates coordinates3 = new Coordinates(65, 79, 12, 8);
        touch_move(coordinates3.getMx(), coordinates3.getMy());

        Coordinates coordinates4 = new Coordinates(75, 84, 12, 8);
        touch_move(coordinates4.getMx(), coordinates4.getMy());

        Coordinates coordinates5 = new Coordinates(85, 96, 12, 8);
        touch_move(coordinates5.getMx(), coordinates5.getMy());

        Coordinates coordinates6 = new Coordinates(110, 96, 12, 8);
        touch_move(coordinates6.getMx(), coordinates6.getMy());

        Coordinates coordinates7 = new Coordinates(140, 85, 12, 8);
        touch_move(coordinates7.getMx(), coordinates7.getMy());

        Coordinates coordinates10 = new Coordinates(170, 75, 12, 8);
        touch_move(coordinates10.getMx(), coordinates10.getMy());

        Coordinates coordinates11 = new Coordinates(200, 65, 12, 8);
        touch_move(coordinates11.getMx(), coordinates11.getMy());

        Coordinates coordinates12 = new Coordinates(230, 55, 12, 8);
        touch_move(coordinates12.getMx(), coordinates12.getMy());

        Coordinates coordinates13 = new Coordinates(260, 45, 12, 8);
        touch_move(coordinates13.getMx(), coordinates13.getMy());

        Coordinates coordinates14 = new Coordinates(290, 35, 12, 8);
        touch_move(coordinates14.getMx(), coordinates14.getMy());

        Coordinates coordinates15 = new Coordinates(320, 35, 12, 8);
        touch_move(coordinates15.getMx(), coordinates15.getMy());

        Coordinates coordinates16 = new Coordinates(350, 45, 12, 8);
        touch_move(coordinates16.getMx(), coordinates16.getMy());

        Coordinates coordinates17 = new Coordinates(370, 58, 12, 8);
        touch_move(coordinates17.getMx(), coordinates17.getMy());

        Coordinates coordinates18 = new Coordinates(390, 76, 12, 8);
        touch_move(coordinates18.getMx(), coordinates18.getMy());

        Coordinates coordinates19 = new Coordinates(410, 90, 12, 8);
        touch_move(coordinates19.getMx(), coordinates19.getMy());

        Coordinates coordinates20 = new Coordinates(430, 90, 12, 8);
        touch_move(coordinates20.getMx(), coordinates20.getMy());

        Coordinates coordinates21 = new Coordinates(460, 76, 12, 8);
        touch_move(coordinates21.getMx(), coordinates21.getMy());

        Coordinates coordinates22 = new Coordinates(490, 64, 12, 8);
        touch_move(coordinates22.getMx(), coordinates22.getMy());

        Coordinates coordinates23 = new Coordinates(510, 54, 12, 8);
        touch_move(coordinates23.getMx(), coordinates23.getMy());

        // The ARGB_8888 bitmap starts fully transparent. onDrawBrush draws every stored star onto
        // it, including those from earlier touches or earlier preview calls.
        Bitmap bitmap = Bitmap.createBitmap(620, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        onDrawBrush(canvas);
        return bitmap;
    }


    /**
     * The int arguments widen to float for the PointF and the Path, so the stored state matches
     * the public overload.
     */
    private void touch_start(int x, int y) {
        PointF point = new PointF();
        point.x = x;
        point.y = y;
        points.add(point);
        mPath.moveTo(point.x, point.y);
        pathsList.add(new DrawingBrushProperty(mPath, 2, Color.BLACK));
        addRandomPoint(x, y);
    }

    public PointF getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(PointF lastPoint) {
        this.lastPoint = lastPoint;
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void setDrawing(boolean drawing) {
        isDrawing = drawing;
    }

    public float getmX() {
        return mX;
    }

    public void setmX(float mX) {
        this.mX = mX;
    }

    public float getmY() {
        return mY;
    }

    public void setmY(float mY) {
        this.mY = mY;
    }

    public boolean isFromPreview() {
        return isFromPreview;
    }

    public void setFromPreview(boolean fromPreview) {
        isFromPreview = fromPreview;
    }

    // Random drawing parameters for a single star
    private class Options {
        /**
         * The canvas point that the star box's top-left corner is moved to before drawing.
         */
        private final PointF points = new PointF();
        private int angle;
        private int starHeight;
        private int starWidht;
        private int color;
        private int linewidth;
        private int opacity;
        private float scale;
    }
}
