/*
 * Shows the photo filters as preview icons with names and keeps track of which one is applied.
 * Tapping a different filter notifies FilterListener and then moves the highlight inside the
 * adapter. Tapping the current filter does nothing. Filter ids are the ints 0 to 23 stored in each
 * model.
 */
package com.ralroza.photocollage.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;

import java.util.Arrays;
import java.util.List;

public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
    /**
     * Each model's filter id equals its position in this list. The names are plain strings, not
     * resources, so they are not translated.
     */
    private final List<FilterModel> mFilterList = Arrays.asList(
            new FilterModel(R.drawable.filter_original, 0, "Original"),
            new FilterModel(R.drawable.filter_auto_fix, 1, "Auto fix"),
            new FilterModel(R.drawable.filter_b_n_w, 2, "Black white"),
            new FilterModel(R.drawable.filter_brightness, 3, "Brightness"),
            new FilterModel(R.drawable.filter_contrast, 4, "Contrast"),
            new FilterModel(R.drawable.filter_cross_process, 5, "Cross process"),
            new FilterModel(R.drawable.filter_documentary, 6, "Documentary"),
            new FilterModel(R.drawable.filter_dual_tone, 7, "Dual tone"),
            new FilterModel(R.drawable.filter_fill_light, 8, "Fill light"),
            new FilterModel(R.drawable.filter_fish_eye, 9, "Fish eye"),
            new FilterModel(R.drawable.filter_flip_vertical, 10, "Flip vertical"),
            new FilterModel(R.drawable.filter_flip_horizontal, 11, "Flip horizental"),
            new FilterModel(R.drawable.filter_grain, 12, "Grain"),
            new FilterModel(R.drawable.filter_gray_scale, 13, "Gray scale"),
            new FilterModel(R.drawable.filter_lomish, 14, "Lomish"),
            new FilterModel(R.drawable.filter_negative, 15, "Negative"),
            new FilterModel(R.drawable.filter_posterize, 16, "Posterize"),
            new FilterModel(R.drawable.filter_rotate, 17, "Rotate"),
            new FilterModel(R.drawable.filter_saturate, 18, "Saturate"),
            new FilterModel(R.drawable.filter_sepia, 19, "Sepia"),
            new FilterModel(R.drawable.filter_sharpen, 20, "Sharpen"),
            new FilterModel(R.drawable.filter_temprature, 21, "Temprature"),
            new FilterModel(R.drawable.filter_tint, 22, "Tint"),
            new FilterModel(R.drawable.filter_vignette, 23, "Vignette")
    );

    private final FilterListener mFilterListener;
    /**
     * 0 is the Original entry, so the unfiltered preview shows as selected at the start.
     */
    private int mSelectedFilter = 0;

    public FilterViewAdapter(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FilterModel filterModel = mFilterList.get(position);
        holder.ivFilter.setImageResource(filterModel.icon);
        // The name doubles as the content description, so screen readers announce the same text
        // that the label shows.
        holder.ivFilter.setContentDescription(filterModel.name);
        // Both the icon and the whole row get the selected state, so the layout can style either
        // one. Both are reset on every bind because holders are recycled.
        holder.ivFilter.setSelected(filterModel.filter == mSelectedFilter);
        holder.tvFilter.setText(filterModel.name);
        holder.itemView.setSelected(mSelectedFilter == filterModel.filter);
        holder.itemView.setOnClickListener(v -> {
            // Tapping the active filter again is ignored, so the listener is never asked to
            // reapply the same effect.
            if (mSelectedFilter != filterModel.filter) {
                if (mFilterListener != null) {
                    // The listener runs before the highlight moves. The full refresh afterwards is
                    // needed because two rows change state: going from Sepia (19) to Tint (22),
                    // row 19 loses its highlight and row 22 gains it.
                    mFilterListener.onFilterSelected(filterModel.filter);
                }

                mSelectedFilter = filterModel.filter;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public interface FilterListener {
        void onFilterSelected(int filter);
    }

    /**
     * Holds one entry: the preview drawable, the filter id passed to the listener, and the display
     * name.
     */
    static class FilterModel {
        int icon, filter;
        String name;

        public FilterModel(int icon, int filter, String name) {
            this.icon = icon;
            this.filter = filter;
            this.name = name;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFilter;
        TextView tvFilter;

        ViewHolder(View itemView) {
            super(itemView);
            ivFilter = itemView.findViewById(R.id.iv_filter_view);
            tvFilter = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
