/*
 * Builds synthetic finger gestures and feeds them to one view through dispatchTouchEvent, all in
 * one timeline. Each event moves a private clock forward by a step before it is sent. The down
 * time of each gesture is kept, so every later event in that gesture carries it. Tap, double tap,
 * drag and pinch are each built as a chain of send calls. The static helpers make an
 * AppCompatActivity and put a view in it at a fixed size.
 */
package com.ralroza.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;

/** Test helpers: a view laid out in an activity, and finger gestures sent to it. */
public final class Touches {
    private final View mView;
    /**
     * Time of the latest ACTION_DOWN; every later event in that gesture reports it as its down
     * time.
     */
    private long mDownTime;
    /**
     * Event clock: it starts at the uptime when the helper is made, and only send moves it
     * forward.
     */
    private long mTime = SystemClock.uptimeMillis();

    public Touches(View view) {
        mView = view;
    }

    /** Puts view in a fresh AppCompatActivity at width x height px and lays it out. */
    public static AppCompatActivity host(View view, int width, int height) {
        // The view must have been made with an AppCompatActivity as its context, for example the
        // one activity() returns; any other context fails this cast.
        AppCompatActivity activity = (AppCompatActivity) view.getContext();
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Runs the queued main-looper work, so measure and layout are done before the caller reads
        // the view's size.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static AppCompatActivity activity() {
        // setup() takes the activity through create, start and resume, so it is ready to host a
        // content view.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Sends an event with one finger per (x, y) pair; time moves on by step ms first. */
    public Touches send(int action, long step, float... xy) {
        mTime += step;
        // Only a primary down starts a new gesture; pointer downs, moves and ups keep the earlier
        // down time.
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = mTime;
        }
        // Pointers come from (x, y) pairs; an odd trailing value is ignored, and pointer ids are
        // 0, 1, … by position.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Metadata is left at zero and precision at 1, so only time, action and the pointer data
        // matter to the view.
        MotionEvent event = MotionEvent.obtain(mDownTime, mTime, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        mView.dispatchTouchEvent(event);
        // dispatchTouchEvent runs synchronously, so the event is back in the pool before send
        // returns.
        event.recycle();
        return this;
    }

    public Touches tap(float x, float y) {
        // The 400 ms gap before the down keeps this tap apart from any earlier gesture; the finger
        // lifts 50 ms later.
        return send(MotionEvent.ACTION_DOWN, 400, x, y).send(MotionEvent.ACTION_UP, 50, x, y);
    }

    public Touches doubleTap(float x, float y) {
        // The second down comes 100 ms after the first up, which is inside the platform's default
        // double-tap timeout.
        return tap(x, y).send(MotionEvent.ACTION_DOWN, 100, x, y).send(MotionEvent.ACTION_UP, 50, x, y);
    }

    public Touches drag(float x0, float y0, float x1, float y1) {
        send(MotionEvent.ACTION_DOWN, 400, x0, y0);
        // Four moves of a quarter each; for x0 = 60 and x1 = 300 they land at 120, 180, 240 and
        // 300, 10 ms apart.
        for (int i = 1; i <= 4; i++) {
            send(MotionEvent.ACTION_MOVE, 10, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        return send(MotionEvent.ACTION_UP, 10, x1, y1);
    }

    /** Two fingers from (a0, b0) to (a1, b1), each a point given as x, y. */
    public Touches pinch(float[] a0, float[] b0, float[] a1, float[] b1) {
        send(MotionEvent.ACTION_DOWN, 400, a0[0], a0[1]);
        // Second finger down as pointer index 1; both pointers must be listed, first finger first.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                a0[0], a0[1], b0[0], b0[1]);
        for (int i = 1; i <= 4; i++) {
            float t = i / 4f;
            send(MotionEvent.ACTION_MOVE, 10, a0[0] + (a1[0] - a0[0]) * t, a0[1] + (a1[1] - a0[1]) * t,
                    b0[0] + (b1[0] - b0[0]) * t, b0[1] + (b1[1] - b0[1]) * t);
        }
        // Pointer index 1 lifts at its end point, then the first finger lifts alone.
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                a1[0], a1[1], b1[0], b1[1]);
        return send(MotionEvent.ACTION_UP, 10, a1[0], a1[1]);
    }
}
