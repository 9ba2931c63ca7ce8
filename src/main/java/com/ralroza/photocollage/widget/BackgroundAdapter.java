/*
 * Shows the drawables in App.BACKGROUND as tappable tiles and sends taps to an OnBackgroundSelect
 * listener. The ic_other entry opens a picker instead of choosing a fixed background, and the row
 * count follows the array length.
 */
package com.ralroza.photocollage.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private OnBackgroundSelect onBackgroundSelect;

    public void setOnBackgroundSelect(OnBackgroundSelect onBackgroundSelect) {
        this.onBackgroundSelect = onBackgroundSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivBg.setImageResource(App.BACKGROUND[position]);
        // The ic_other tile is tinted white and calls onPickBackground, while every other tile
        // clears the tint and reports its array index.
        if (App.BACKGROUND[position] == R.drawable.ic_other) {
            holder.ivBg.setColorFilter(Color.WHITE);
            holder.itemView.setOnClickListener(v -> {
                if (onBackgroundSelect != null) {
                    onBackgroundSelect.onPickBackground();
                }
            });
        } else {
            // Clearing the filter matters because holders are recycled: a view that once showed
            // the white-tinted tile would otherwise keep the tint.
            holder.ivBg.setColorFilter(null);
            holder.itemView.setOnClickListener(v -> {
                if (onBackgroundSelect != null) {
                    // The position is an index into App.BACKGROUND, so the listener can look up
                    // the chosen drawable there.
                    onBackgroundSelect.onBackgroundSelect(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return App.BACKGROUND.length;
    }

    public interface OnBackgroundSelect {
        void onPickBackground();
        void onBackgroundSelect(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivBg = itemView.findViewById(R.id.iv_bg);
        }
    }
}
