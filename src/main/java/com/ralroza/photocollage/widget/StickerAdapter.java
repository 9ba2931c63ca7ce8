/*
 * Shows sticker drawables from a list of resource ids, one ImageView per item. The type given at
 * construction picks what a tap reports: type 1 sends the item position to CallbackSticker, and
 * type 2 sends the resource id to CallbackStickerDetail. Any other type leaves the items without
 * click listeners.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;

import java.io.IOException;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final Context mContext;
    /**
     * Held by reference and read on every bind and count, so the caller must notify the adapter
     * after changing it.
     */
    private final List<Integer> mListSicker;
    private final int mType;
    @Nullable
    private CallbackSticker mCallbackSticker;
    @Nullable
    private CallbackStickerDetail mCallbackStickerDetail;

    public StickerAdapter(Context context, List<Integer> listSticker, int type) {
        this.mContext = context;
        this.mListSicker = listSticker;
        this.mType = type;
    }

    public void setCallbackSticker(@Nullable CallbackSticker callbackSticker) {
        mCallbackSticker = callbackSticker;
    }

    public void setCallbackStickerDetail(@Nullable CallbackStickerDetail callbackSticker) {
        mCallbackStickerDetail = callbackSticker;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sticker, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, final int position) {
        holder.ivSticker.setImageResource(mListSicker.get(position));
        if (mType == 1) {
            // The lambda uses the position captured at bind time, which stays correct only while
            // the list is not changed without a rebind.
            holder.ivSticker.setOnClickListener(v -> {
                if (mCallbackSticker != null) {
                    try {
                        mCallbackSticker.onSticker(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mType == 2) {
            holder.ivSticker.setOnClickListener(v -> {
                if (mCallbackStickerDetail != null) {
                    // Reads the resource id from the shared list when the tap happens, not when
                    // the row was bound.
                    mCallbackStickerDetail.onSelectedSticker(mListSicker.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mListSicker.size();
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        ImageView ivSticker;

        public StickerHolder(@NonNull View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
        }
    }

    public interface CallbackSticker {
        /**
         * May throw IOException; the adapter catches it and prints it.
         */
        void onSticker(int position) throws IOException;
    }

    public interface CallbackStickerDetail {
        void onSelectedSticker(int resId);
    }
}
