/*
 * Shows a row of color swatches, each a view filled with one ARGB int, and passes the tapped color
 * to an OnColorClickListener. The one-argument constructor supplies a built-in palette of twelve
 * colors. The two-argument one accepts any list and keeps it by reference without copying it.
 */
package com.ralroza.photocollage.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;

import java.util.Arrays;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private final List<Integer> mColorPickerColors;
    private OnColorClickListener mOnColorClickListener;

    public ColorPickerAdapter(OnColorClickListener onColorClickListener) {
        // Every palette value has alpha 0xFF, so each swatch is fully opaque. Arrays.asList gives
        // a fixed-size list, so adding or removing colors later would throw
        // UnsupportedOperationException.
        this(Arrays.asList(
                0xFF0066FF, 0xFFAF593E,
                0xFF01A368, 0xFFFF861F,
                0xFFED0A3F, Color.BLACK,
                Color.WHITE, 0xFFFF3F34,
                0xFF76D7EA, 0xFF8359A3,
                0xFFFBE870, 0xFFC5E17A
        ), onColorClickListener);
    }

    public ColorPickerAdapter(List<Integer> colorPickerColors, OnColorClickListener onColorClickListener) {
        this.mColorPickerColors = colorPickerColors;
        this.mOnColorClickListener = onColorClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The color is read once at bind and captured by the click lambda, so a tap reports
        // exactly the color the swatch shows.
        int color = mColorPickerColors.get(position);
        holder.colorPickerView.setBackgroundColor(color);
        holder.colorPickerView.setOnClickListener(v -> {
            // The listener may be null or replaced through setOnColorClickListener. It is read at
            // tap time, so a swap takes effect without rebinding.
            if (mOnColorClickListener != null) {
                mOnColorClickListener.onColorClickListener(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColorPickerColors.size();
    }

    public void setOnColorClickListener(OnColorClickListener onColorClickListener) {
        this.mOnColorClickListener = onColorClickListener;
    }

    public interface OnColorClickListener {
        void onColorClickListener(@ColorInt int colorCode);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View colorPickerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorPickerView = itemView.findViewById(R.id.color_picker_view);
        }
    }
}
