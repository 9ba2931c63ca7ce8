/*
 * Builds three rows of brush icons from parallel resource arrays, inflating one item per entry
 * into a caller-supplied LinearLayout. Each icon's view id is set to its icon resource, and a
 * click reports that id to the BrushSelectListener. The click then resets every icon in all three
 * rows to its basic drawable, paints the tapped icon with its selected drawable and stores that
 * drawable in preferences. The three static lists hold the latest icons of each row, so a click in
 * any row can clear the others. After building a row, each loader restores its highlight from the
 * stored drawable.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralroza.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class UtilUIEffectMenu {

    /**
     * Holds the icons of the row last built by loadEffects1. Each call replaces the list, so icons
     * from an earlier call are no longer reset by setUnselectAll.
     */
    private static List<ImageView> mImageList1 = new ArrayList<>();
    private static List<ImageView> mImageList2 = new ArrayList<>();
    private static List<ImageView> mImageList3 = new ArrayList<>();

    public static void loadEffects1(final Context context, LinearLayout linearLayoutEffectsHolder, BrushSelectListener brushSelectListener, int[] categories, String[] categoryTitles) {
        mImageList1 = new ArrayList<>();
        List<ImageView> imageList = new ArrayList<>();
        // categories, categoryTitles, SELECTED_STATE1 and BASIC_BRUSH1 are read by the same index,
        // so each must have at least categories.length entries, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < categories.length; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View lnrLayoutEffectItem = inflater.inflate(R.layout.draw_on_photo_lib_layout_effect_item, null);

            final ImageView ivCategoryIcon = lnrLayoutEffectItem.findViewById(R.id.imageViewCategoryIcon);
            TextView tvCatName = lnrLayoutEffectItem.findViewById(R.id.textView_cat_name);
            ivCategoryIcon.setImageResource(categories[i]);
            tvCatName.setText(categoryTitles[i]);
            ivCategoryIcon.setImageResource(categories[i]);
            // The view id equals the icon resource, which lets the click handler find the tapped
            // icon by comparing ids. If two entries share a resource, both match and both get a
            // selected drawable.
            ivCategoryIcon.setId(categories[i]);
            imageList.add(ivCategoryIcon);

            ivCategoryIcon.setOnClickListener(v -> {
                brushSelectListener.onBrushSelect(ivCategoryIcon.getId());
                // Runs after the listener and before the loop below. It clears all three rows,
                // then the loop repaints this row, so only the tapped icon keeps a selected
                // drawable across rows.
                setUnselectAll(context);

                // For example, with three icons and the second one tapped, j=1 gets
                // SELECTED_STATE1[1], which is also saved, while j=0 and j=2 get BASIC_BRUSH1[0]
                // and BASIC_BRUSH1[2].
                for (int j = 0; j < categories.length; j++) {
                    if (imageList.get(j).getId() == ivCategoryIcon.getId()) {
                        imageList.get(j).setImageResource(Constant.SELECTED_STATE1[j]);
                        // The saved value is the selected drawable itself, not an index, so the
                        // restore step below finds the icon by matching this value.
                        PreferenceUtil.setCurrentSelectionDrawable(context, Constant.SELECTED_STATE1[j]);
                        Log.e("set", Constant.SELECTED_STATE1[j] + "");

                    } else {

                        imageList.get(j).setImageResource(Constant.BASIC_BRUSH1[j]);
                    }
                }
            });
            linearLayoutEffectsHolder.addView(lnrLayoutEffectItem);
        }
        // The static list is filled only after every item exists, so setUnselectAll reaches this
        // row's icons only once loading has finished.
        mImageList1.addAll(imageList);

        // Restores the highlight after a rebuild. The stored value may come from any row, so only
        // the row whose SELECTED_STATE array contains it repaints a match. The other icons keep
        // their category icon rather than the basic drawable.
        int selectedDrawable = PreferenceUtil.getCurrentSelectionDrawable(context);
        for (int i = 0; i < categories.length; i++) {
            if (selectedDrawable == Constant.SELECTED_STATE1[i]) {
                imageList.get(i).setImageResource(Constant.SELECTED_STATE1[i]);
                Log.e("get", Constant.SELECTED_STATE1[i] + "");
            }
        }

    }

    public static void loadEffects2(final Context context, LinearLayout linearLayoutEffectsHolder, final BrushSelectListener brushSelectListener, int[] categories, String[] categoryTitles) {
        // Mirrors loadEffects1 but uses the SELECTED_STATE2 and BASIC_BRUSH2 arrays and
        // mImageList2. It needs the same index lengths as the categories array.
        mImageList2 = new ArrayList<>();
        List<ImageView> imageList = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View lnrLayoutEffectItem = inflater.inflate(R.layout.draw_on_photo_lib_layout_effect_item, null);

            final ImageView ivCategoryIcon = lnrLayoutEffectItem.findViewById(R.id.imageViewCategoryIcon);
            TextView tvCatName = lnrLayoutEffectItem.findViewById(R.id.textView_cat_name);
            ivCategoryIcon.setImageResource(categories[i]);
            tvCatName.setText(categoryTitles[i]);
            ivCategoryIcon.setId(categories[i]);
            imageList.add(ivCategoryIcon);

            ivCategoryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brushSelectListener.onBrushSelect(ivCategoryIcon.getId());
                    setUnselectAll(context);

                    for (int i = 0; i < categories.length; i++) {
                        if (imageList.get(i).getId() == ivCategoryIcon.getId()) {
                            imageList.get(i).setImageResource(Constant.SELECTED_STATE2[i]);
                            PreferenceUtil.setCurrentSelectionDrawable(context, Constant.SELECTED_STATE2[i]);

                        } else {

                            imageList.get(i).setImageResource(Constant.BASIC_BRUSH2[i]);
                        }

                    }
                }
            });
            linearLayoutEffectsHolder.addView(lnrLayoutEffectItem);
        }
        mImageList2.addAll(imageList);

        // The stored drawable can match here only if it came from SELECTED_STATE2, so a selection
        // made in another row leaves this row unhighlighted.
        int selectedDrawable = PreferenceUtil.getCurrentSelectionDrawable(context);
        for (int i = 0; i < categories.length; i++) {
            if (selectedDrawable == Constant.SELECTED_STATE2[i]) {
                imageList.get(i).setImageResource(Constant.SELECTED_STATE2[i]);
                Log.e("get", Constant.SELECTED_STATE2[i] + "");
            }
        }
    }

    public static void loadEffects3(final Context context, LinearLayout linearLayoutEffectsHolder, final BrushSelectListener brushSelectListener, int[] categories, String[] categoryTitles) {
        // Mirrors loadEffects1 but uses the SELECTED_STATE3 and BASIC_BRUSH3 arrays and
        // mImageList3. It needs the same index lengths as the categories array.
        mImageList3 = new ArrayList<>();
        List<ImageView> imageList = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View lnrLayoutEffectItem = inflater.inflate(R.layout.draw_on_photo_lib_layout_effect_item, null);

            final ImageView ivCategoryIcon = lnrLayoutEffectItem.findViewById(R.id.imageViewCategoryIcon);
            TextView tvCatName = lnrLayoutEffectItem.findViewById(R.id.textView_cat_name);
            ivCategoryIcon.setImageResource(categories[i]);
            tvCatName.setText(categoryTitles[i]);
            ivCategoryIcon.setId(categories[i]);
            imageList.add(ivCategoryIcon);

            ivCategoryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brushSelectListener.onBrushSelect(ivCategoryIcon.getId());
                    setUnselectAll(context);

                    for (int i = 0; i < categories.length; i++) {
                        if (imageList.get(i).getId() == ivCategoryIcon.getId()) {
                            imageList.get(i).setImageResource(Constant.SELECTED_STATE3[i]);
                            PreferenceUtil.setCurrentSelectionDrawable(context, Constant.SELECTED_STATE3[i]);

                        } else {

                            imageList.get(i).setImageResource(Constant.BASIC_BRUSH3[i]);
                        }

                    }
                }
            });
            linearLayoutEffectsHolder.addView(lnrLayoutEffectItem);
        }
        mImageList3.addAll(imageList);

        // The stored drawable can match here only if it came from SELECTED_STATE3, so a selection
        // made in another row leaves this row unhighlighted.
        int selectedDrawable = PreferenceUtil.getCurrentSelectionDrawable(context);
        for (int i = 0; i < categories.length; i++) {
            if (selectedDrawable == Constant.SELECTED_STATE3[i]) {
                imageList.get(i).setImageResource(Constant.SELECTED_STATE3[i]);
                Log.e("get", Constant.SELECTED_STATE3[i] + "");
            }
        }

    }

    /**
     * Resets each icon in all three rows to the basic drawable at its index. Each BASIC_BRUSH
     * array must be at least as long as its list. A row that has not been loaded has an empty list
     * and is skipped.
     */
    private static void setUnselectAll(Context context) {

        for (int i = 0; i < mImageList1.size(); i++) {
            mImageList1.get(i).setImageResource(Constant.BASIC_BRUSH1[i]);

        }
        // This row is reset even when the click came from another row, which keeps a single
        // selection across all three rows.
        for (int i = 0; i < mImageList2.size(); i++
                ) {
            mImageList2.get(i).setImageResource(Constant.BASIC_BRUSH2[i]);
        }
        for (int i = 0; i < mImageList3.size(); i++
                ) {
            mImageList3.get(i).setImageResource(Constant.BASIC_BRUSH3[i]);
        }
    }
}
