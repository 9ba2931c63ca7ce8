package com.ralroza.photocollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;

import java.util.ArrayList;

/**
 * A horizontal list of filter previews, each made by applying its filter to a thumbnail through
 * an EffectsLoader on a worker thread. Tapping one scrolls it to the centre, marks it and reports
 * its index to the onItemLocked listener.
 */
public class HomeFeatureLayout extends HorizontalScrollView {
    /** How many previews fit across the display. */
    private static final int ITEMS_ACROSS = 5;

    public interface onItemLocked {
        void onEffectLockedinCenter(int index);
    }

    private final LinearLayout mContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private onItemLocked mListener;
    /** Raised on each setFeatureItems; a worker of an older list stops. */
    private volatile int mGeneration;

    public HomeFeatureLayout(Context context) {
        this(context, null);
    }

    public HomeFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemLockedListener(onItemLocked listener) {
        mListener = listener;
    }

    /**
     * Replaces the list with one preview per filter.
     *
     * @param loader      makes the previews; it is given thumb
     * @param placeholder shown in a preview until it is made; may be null
     * @param names       the label of each filter, in the order of filters
     * @param displaySize the display size, which ITEMS_ACROSS previews span
     */
    public void setFeatureItems(Context context, final EffectsLoader loader, Bitmap thumb,
                                Bitmap placeholder, ArrayList<String> names, Point displaySize,
                                App.FILTERS[] filters) {
        final int generation = ++mGeneration;
        mContainer.removeAllViews();
        scrollTo(0, 0);
        loader.setBitmap(thumb);
        LayoutInflater inflater = LayoutInflater.from(context);
        final ImageView[] previews = new ImageView[filters.length];
        for (int i = 0; i < filters.length; i++) {
            View item = inflater.inflate(R.layout.filter_preview_item, mContainer, false);
            item.getLayoutParams().width = displaySize.x / ITEMS_ACROSS;
            previews[i] = item.findViewById(R.id.ivFilterPreview);
            previews[i].setImageBitmap(placeholder);
            ((TextView) item.findViewById(R.id.tvFilterName)).setText(names.get(i));
            final int index = i;
            item.setOnClickListener(v -> lock(index));
            mContainer.addView(item);
        }
        final App.FILTERS[] list = filters.clone();
        new Thread(() -> {
            for (int i = 0; i < list.length && generation == mGeneration; i++) {
                final Bitmap preview = loader.effectsBitmap(list[i]);
                final ImageView view = previews[i];
                mHandler.post(() -> {
                    if (generation == mGeneration) {
                        view.setImageBitmap(preview);
                    }
                });
            }
        }, "filter-previews").start();
    }

    private void lock(int index) {
        int selected = ContextCompat.getColor(getContext(), R.color.filter_selected);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setBackgroundColor(i == index ? selected : Color.TRANSPARENT);
        }
        View item = mContainer.getChildAt(index);
        smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
        if (mListener != null) {
            mListener.onEffectLockedinCenter(index);
        }
    }
}
