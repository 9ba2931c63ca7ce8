/*
 * Pages the font file names in App.TEXT_FONT into a ViewPager, six buttons per page, each showing
 * the app name in one font loaded from the assets fonts folder. A button that holds a font stores
 * its array index as its tag and sends it to CallbackFont on tap. Buttons past the end of the
 * array are hidden. Pages are inflated in instantiateItem and removed in destroyItem, with the
 * page view serving as its own key.
 */
package com.ralroza.photocollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;

public class TextStyleAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context mContext;
    @Nullable
    private CallbackFont mCallbackFont;

    public TextStyleAdapter(Context context) {
        this.mContext = context;
    }

    public void setCallbackFont(@Nullable CallbackFont callbackFont) {
        mCallbackFont = callbackFont;
    }

    @Override
    public int getCount() {
        // Ceiling of the font count divided by six. Example: 14 fonts give 2 full pages plus 1 for
        // the last 2, so 3 pages.
        return App.TEXT_FONT.length / 6 + (App.TEXT_FONT.length % 6 == 0 ? 0 : 1);
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and added to the container at the end of this method.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .item_font_one_page, null, false);
        Button button0 = view.findViewById(R.id.button_font_0);
        Button button1 = view.findViewById(R.id.button_font_1);
        Button button2 = view.findViewById(R.id.button_font_2);
        Button button3 = view.findViewById(R.id.button_font_3);
        Button button4 = view.findViewById(R.id.button_font_4);
        Button button5 = view.findViewById(R.id.button_font_5);
        // Example: page 2 starts at index 12. With 14 fonts, buttons 0 and 1 get fonts 12 and 13,
        // and buttons 2 to 5 are set GONE.
        int firstIndex = position * 6;
        // The first button has no else branch because every page that getCount allows holds at
        // least one font, so its first index is always in range.
        if (firstIndex < App.TEXT_FONT.length) {
            button0.setTag(firstIndex);
            // Builds a new Typeface from the asset file each time the page is built; the path is
            // the fonts folder plus the file name from the array.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex]);
            button0.setTypeface(typeface);
            // Every button shows the same text, the app name, so only the typeface tells the
            // options apart.
            button0.setText(R.string.app_name);
            // Only buttons that hold a font get the listener, so hidden buttons never report a
            // tag.
            button0.setOnClickListener(this);
        }
        if (firstIndex + 1 < App.TEXT_FONT.length) {
            button1.setTag(firstIndex + 1);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex + 1]);
            button1.setTypeface(typeface);
            button1.setText(R.string.app_name);
            button1.setOnClickListener(this);
        } else {
            // GONE rather than INVISIBLE, so hidden buttons take no space in the page layout.
            button1.setVisibility(View.GONE);
        }

        if (firstIndex + 2 < App.TEXT_FONT.length) {
            button2.setTag(firstIndex + 2);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex + 2]);
            button2.setTypeface(typeface);
            button2.setText(R.string.app_name);
            button2.setOnClickListener(this);
        } else {
            button2.setVisibility(View.GONE);
        }
        if (firstIndex + 3 < App.TEXT_FONT.length) {
            button3.setTag(firstIndex + 3);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex + 3]);
            button3.setTypeface(typeface);
            button3.setText(R.string.app_name);
            button3.setOnClickListener(this);
        } else {
            button3.setVisibility(View.GONE);
        }
        if (firstIndex + 4 < App.TEXT_FONT.length) {
            button4.setTag(firstIndex + 4);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex + 4]);
            button4.setTypeface(typeface);
            button4.setText(R.string.app_name);
            button4.setOnClickListener(this);
        } else {
            button4.setVisibility(View.GONE);
        }
        if (firstIndex + 5 < App.TEXT_FONT.length) {
            button5.setTag(firstIndex + 5);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + App.TEXT_FONT[firstIndex + 5]);
            button5.setTypeface(typeface);
            button5.setText(R.string.app_name);
            button5.setOnClickListener(this);
        } else {
            button5.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // The tag is the font's index in App.TEXT_FONT, set when the page was built.
        mCallbackFont.onSelectedFont((int) v.getTag());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface CallbackFont {
        /**
         * index is a position in App.TEXT_FONT.
         */
        void onSelectedFont(int index);
    }
}
