/*
 * Gives each child a click listener as it joins the row; a click sets the selected flag on that
 * child alone, then reports its index, so selection lives only in the children's state.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: its children. Tapping one marks it selected (and the others not) and reports its
 * position in the row.
 */
public class SegmentedView extends LinearLayout {
    private SegmentedViewOnSelect mOnSelect;

    public SegmentedView(Context context) {
        super(context);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSegmentedViewOnSelect(SegmentedViewOnSelect onSelect) {
        mOnSelect = onSelect;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Set for every added child, including ones inflated from XML; it replaces any click
        // listener the child already had.
        child.setOnClickListener(v -> {
            // The index is looked up at click time, so it stays right after children are removed
            // or reordered.
            int position = indexOfChild(v);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            if (mOnSelect != null) {
                mOnSelect.onSegmentedViewSelect(position);
            }
        });
    }

    public interface SegmentedViewOnSelect {
        void onSegmentedViewSelect(int position);
    }
}
