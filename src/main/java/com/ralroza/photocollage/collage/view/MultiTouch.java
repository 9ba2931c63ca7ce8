package com.ralroza.photocollage.collage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gesture logic both collage canvases share (each package's CustomTouch extends it with the
 * position-and-scale type its canvas uses). One finger drags the object under it, a second finger
 * pinches (scales) and turns (rotates) it about the fingers' midpoint, and taps, double taps and
 * long presses are reported with the object under the finger.
 *
 * @param <P> the position-and-scale type the canvas reads and writes
 */
public abstract class MultiTouch<P extends ImageObject.PositionAndScale> {

    private static final int MODE_NOTHING = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    // Below this span (px) two fingers are too close to measure a scale from.
    private static final float MIN_SPAN = 10f;

    private final Listener<P> mListener;
    private final P mStartPos;
    private final P mNewPos;
    private final PointInfo mCurrPt = new PointInfo();
    private final GestureDetector mGestures;
    private Object mSelected;
    private int mMode = MODE_NOTHING;
    private float mStartX, mStartY, mStartSpan, mStartSpanX, mStartSpanY;
    private float mLastTouchAngle, mRotation;

    protected MultiTouch(Listener<P> listener, P startPos, P newPos) {
        mListener = listener;
        mStartPos = startPos;
        mNewPos = newPos;
        mGestures = new GestureDetector(listener instanceof View ? ((View) listener).getContext() : null,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        PointInfo pt = new PointInfo();
                        pt.set(e);
                        onTap(mListener.getDraggableObjectAtPoint(pt), pt);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        PointInfo pt = new PointInfo();
                        pt.set(e);
                        mListener.onDoubleTap(mListener.getDraggableObjectAtPoint(pt), pt);
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        PointInfo pt = new PointInfo();
                        pt.set(e);
                        MultiTouch.this.onLongPress(mListener.getDraggableObjectAtPoint(pt), pt);
                    }
                });
    }

    /**
     * A single tap on obj (null when it hit nothing). The base does nothing.
     */
    protected void onTap(Object obj, PointInfo touchPoint) {
    }

    /**
     * A long press on obj (null when it hit nothing). The base does nothing.
     */
    protected void onLongPress(Object obj, PointInfo touchPoint) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        mGestures.onTouchEvent(event);
        mCurrPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSelected = mListener.getDraggableObjectAtPoint(mCurrPt);
                mListener.selectObject(mSelected, mCurrPt);
                mMode = mSelected == null ? MODE_NOTHING : MODE_DRAG;
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers changed: start again from where the object is now.
                if (mSelected != null) {
                    mMode = mCurrPt.getNumTouchPoints() >= 2 ? MODE_PINCH : MODE_DRAG;
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode != MODE_NOTHING) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NOTHING;
                mSelected = null;
                mListener.selectObject(null, mCurrPt);
                break;
            default:
                break;
        }
        return true;
    }

    private void anchor() {
        if (mSelected == null) {
            return;
        }
        mListener.getPositionAndScale(mSelected, mStartPos);
        mStartX = mCurrPt.getX();
        mStartY = mCurrPt.getY();
        mStartSpan = mCurrPt.getSpan();
        mStartSpanX = mCurrPt.getSpanX();
        mStartSpanY = mCurrPt.getSpanY();
        mLastTouchAngle = mCurrPt.getTouchAngle();
        mRotation = 0;
    }

    private void move() {
        float scale = mStartPos.getScale();
        float scaleX = mStartPos.getScaleX();
        float scaleY = mStartPos.getScaleY();
        float angle = mStartPos.getAngle();
        if (mMode == MODE_PINCH && mCurrPt.getNumTouchPoints() >= 2) {
            if (mStartSpan > MIN_SPAN) {
                scale = mStartPos.getScale() * mCurrPt.getSpan() / mStartSpan;
            }
            if (mStartSpanX > MIN_SPAN) {
                scaleX = mStartPos.getScaleX() * mCurrPt.getSpanX() / mStartSpanX;
            }
            if (mStartSpanY > MIN_SPAN) {
                scaleY = mStartPos.getScaleY() * mCurrPt.getSpanY() / mStartSpanY;
            }
            // The turn is summed step by step, so it can pass half a turn without jumping.
            float touchAngle = mCurrPt.getTouchAngle();
            float step = touchAngle - mLastTouchAngle;
            if (step > Math.PI) {
                step -= (float) (2 * Math.PI);
            } else if (step < -Math.PI) {
                step += (float) (2 * Math.PI);
            }
            mRotation += step;
            mLastTouchAngle = touchAngle;
            angle = mStartPos.getAngle() + mRotation;
        }
        mNewPos.set(mStartPos.getXOff() + mCurrPt.getX() - mStartX,
                mStartPos.getYOff() + mCurrPt.getY() - mStartY,
                mStartPos.isUpdateScale(), scale,
                mStartPos.isUpdateScaleXY(), scaleX, scaleY,
                mStartPos.isUpdateAngle(), angle);
        mListener.setPositionAndScale(mSelected, mNewPos, mCurrPt);
    }

    /**
     * What a canvas answers and is told. T is its position-and-scale type.
     */
    public interface Listener<T> {
        /**
         * The object under the touch (its midpoint for two fingers), or null.
         */
        Object getDraggableObjectAtPoint(PointInfo touchPoint);

        /**
         * Fills objPosAndScaleOut with the object's centre, scale and angle, and which of them a
         * gesture may change.
         */
        void getPositionAndScale(Object obj, T objPosAndScaleOut);

        /**
         * Moves the object; false when it refuses the new place.
         */
        boolean setPositionAndScale(Object obj, T newObjPosAndScale, PointInfo touchPoint);

        /**
         * The object a finger went down on (null when none), and null again when the last finger
         * lifts.
         */
        void selectObject(Object obj, PointInfo touchPoint);

        void onDoubleTap(Object obj, PointInfo touchPoint);
    }

    /**
     * Where the fingers are: up to the pointers of one MotionEvent, without one that is lifting.
     */
    public static class PointInfo {
        private static final int MAX_POINTS = 10;
        private final float[] mXs = new float[MAX_POINTS];
        private final float[] mYs = new float[MAX_POINTS];
        private final float[] mPressures = new float[MAX_POINTS];
        private int mNumPoints;
        private boolean mDown;

        void set(MotionEvent event) {
            int action = event.getActionMasked();
            int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            mNumPoints = 0;
            for (int i = 0; i < event.getPointerCount() && mNumPoints < MAX_POINTS; i++) {
                if (i == lifting) {
                    continue;
                }
                mXs[mNumPoints] = event.getX(i);
                mYs[mNumPoints] = event.getY(i);
                mPressures[mNumPoints] = event.getPressure(i);
                mNumPoints++;
            }
            mDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }

        public void set(PointInfo other) {
            mNumPoints = other.mNumPoints;
            mDown = other.mDown;
            System.arraycopy(other.mXs, 0, mXs, 0, MAX_POINTS);
            System.arraycopy(other.mYs, 0, mYs, 0, MAX_POINTS);
            System.arraycopy(other.mPressures, 0, mPressures, 0, MAX_POINTS);
        }

        /**
         * The finger's x, or the midpoint of the first two fingers.
         */
        public float getX() {
            return mNumPoints >= 2 ? (mXs[0] + mXs[1]) / 2 : mXs[0];
        }

        public float getY() {
            return mNumPoints >= 2 ? (mYs[0] + mYs[1]) / 2 : mYs[0];
        }

        public float[] getXs() {
            return mXs;
        }

        public float[] getYs() {
            return mYs;
        }

        public float[] getPressures() {
            return mPressures;
        }

        public int getNumTouchPoints() {
            return mNumPoints;
        }

        public boolean isDown() {
            return mDown;
        }

        float getSpanX() {
            return mNumPoints >= 2 ? Math.abs(mXs[1] - mXs[0]) : 0;
        }

        float getSpanY() {
            return mNumPoints >= 2 ? Math.abs(mYs[1] - mYs[0]) : 0;
        }

        float getSpan() {
            return (float) Math.hypot(getSpanX(), getSpanY());
        }

        float getTouchAngle() {
            return mNumPoints >= 2 ? (float) Math.atan2(mYs[1] - mYs[0], mXs[1] - mXs[0]) : 0;
        }
    }
}
