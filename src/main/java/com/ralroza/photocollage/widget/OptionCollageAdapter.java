/*
 * Pages a flat array of template drawable ids into a ViewPager, twelve image buttons per page, so
 * page p shows the ids from index p*12 up to p*12+11. Each button that holds a template stores its
 * array index as its tag. A tap hands that index, plus the type given at construction, to the
 * optional CallbackOption. Pages are inflated fresh in instantiateItem, added to the container and
 * removed in destroyItem; the page view itself is the key that isViewFromObject compares.
 */
package com.ralroza.photocollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.ralroza.photocollage.R;

public class OptionCollageAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context mContext;
    /**
     * Drawable resource ids. The array's length sets the page count, and each bound button's tag
     * is an index into it.
     */
    private final int[] mTemplate;
    /**
     * Passed back unchanged with every selection, so the receiver can tell which template set the
     * index belongs to.
     */
    private final int mType;
    @Nullable
    private CallbackOption mCallbackOption;

    public OptionCollageAdapter(Context context, int[] template, int type) {
        this.mContext = context;
        this.mTemplate = template;
        this.mType = type;
    }

    public void setCallbackOption(@Nullable CallbackOption callbackOption) {
        mCallbackOption = callbackOption;
    }

    @Override
    public int getCount() {
        // Ceiling of length / 12. Example: 26 templates give 2 full pages plus 1 for the remaining
        // 2, so 3 pages; 24 give exactly 2; an empty array gives 0.
        return mTemplate.length / 12 + (mTemplate.length % 12 == 0 ? 0 : 1);
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n", "InflateParams"})
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; the view is attached by the addView call at the end of this
        // method.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .grid_one_page, null, false);
        ImageButton grid0 = view.findViewById(R.id.grid_item_image_button_0);
        ImageButton grid1 = view.findViewById(R.id.grid_item_image_button_1);
        ImageButton grid2 = view.findViewById(R.id.grid_item_image_button_2);
        ImageButton grid3 = view.findViewById(R.id.grid_item_image_button_3);
        ImageButton grid4 = view.findViewById(R.id.grid_item_image_button_4);
        ImageButton grid5 = view.findViewById(R.id.grid_item_image_button_5);
        ImageButton grid6 = view.findViewById(R.id.grid_item_image_button_6);
        ImageButton grid7 = view.findViewById(R.id.grid_item_image_button_7);
        ImageButton grid8 = view.findViewById(R.id.grid_item_image_button_8);
        ImageButton grid9 = view.findViewById(R.id.grid_item_image_button_9);
        ImageButton grid10 = view.findViewById(R.id.grid_item_image_button_10);
        ImageButton grid11 = view.findViewById(R.id.grid_item_image_button_11);
        // All twelve buttons get the listener, including those left empty on the last page;
        // onClick ignores the empty ones because they have no tag.
        grid0.setOnClickListener(this);
        grid1.setOnClickListener(this);
        grid2.setOnClickListener(this);
        grid3.setOnClickListener(this);
        grid4.setOnClickListener(this);
        grid5.setOnClickListener(this);
        grid6.setOnClickListener(this);
        grid7.setOnClickListener(this);
        grid8.setOnClickListener(this);
        grid9.setOnClickListener(this);
        grid10.setOnClickListener(this);
        grid11.setOnClickListener(this);

        // Example: page 2 starts at index 24. With 26 templates, only grid0 and grid1 get a tag
        // and an image, and grid2 to grid11 keep the layout's defaults.
        int firstIndex = position * 12;
        if (firstIndex < mTemplate.length) {
            grid0.setTag(firstIndex);
            // This cell sets a bitmap decoded from the resource, while the other eleven cells set
            // the resource id directly.
            grid0.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mTemplate[firstIndex]));
        }
        if (firstIndex + 1 < mTemplate.length) {
            grid1.setTag(firstIndex + 1);
            grid1.setImageResource(mTemplate[firstIndex + 1]);
        }
        if (firstIndex + 2 < mTemplate.length) {
            grid2.setTag(firstIndex + 2);
            grid2.setImageResource(mTemplate[firstIndex + 2]);
        }
        if (firstIndex + 3 < mTemplate.length) {
            grid3.setTag(firstIndex + 3);
            grid3.setImageResource(mTemplate[firstIndex + 3]);
        }
        if (firstIndex + 4 < mTemplate.length) {
            grid4.setTag(firstIndex + 4);
            grid4.setImageResource(mTemplate[firstIndex + 4]);
        }
        if (firstIndex + 5 < mTemplate.length) {
            grid5.setTag(firstIndex + 5);
            grid5.setImageResource(mTemplate[firstIndex + 5]);
        }
        if (firstIndex + 6 < mTemplate.length) {
            grid6.setTag(firstIndex + 6);
            grid6.setImageResource(mTemplate[firstIndex + 6]);
        }
        if (firstIndex + 7 < mTemplate.length) {
            grid7.setTag(firstIndex + 7);
            grid7.setImageResource(mTemplate[firstIndex + 7]);
        }
        if (firstIndex + 8 < mTemplate.length) {
            grid8.setTag(firstIndex + 8);
            grid8.setImageResource(mTemplate[firstIndex + 8]);
        }
        if (firstIndex + 9 < mTemplate.length) {
            grid9.setTag(firstIndex + 9);
            grid9.setImageResource(mTemplate[firstIndex + 9]);
        }
        if (firstIndex + 10 < mTemplate.length) {
            grid10.setTag(firstIndex + 10);
            grid10.setImageResource(mTemplate[firstIndex + 10]);
        }
        if (firstIndex + 11 < mTemplate.length) {
            grid11.setTag(firstIndex + 11);
            grid11.setImageResource(mTemplate[firstIndex + 11]);
        }
        // PagerAdapter needs the page added to the container here. Returning the same view lets
        // isViewFromObject match it and lets destroyItem remove it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast back to View works because instantiateItem returns the page view as its key.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Empty cells on the last page carry no template index; without a callback a tap does nothing.
        if (tag == null || mCallbackOption == null) {
            return;
        }
        // The tag is the Integer index set in instantiateItem, unboxed here.
        mCallbackOption.onOptionSelect((int) tag, mType);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because the key object and the page view are the same
        // instance.
        return view == object;
    }

    public interface CallbackOption {
        /**
         * index is a position in the adapter's template array; type is the value given to the
         * constructor.
         */
        void onOptionSelect(int index, int type);
    }
}
