/*
 * Holds the chosen photos as ImageItem entries and shows each one with Glide and a close icon.
 * Items are appended with add, replaced wholesale with setListPath, or removed with removeImage. A
 * tap on a close icon only reports the row's current position to OnDeletePhoto, so the row is
 * removed only if the listener calls removeImage.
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

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.SubHolder> {
    private final List<ImageItem> mListPath = new ArrayList<>();
    private final Context mContext;
    @Nullable
    private OnDeletePhoto mOnDeletePhoto;

    public SubListAdapter(Context context) {
        mContext = context;
    }

    public List<ImageItem> getListPath() {
        // Returns the live list, not a copy; changing it directly skips the adapter's notify
        // calls.
        return mListPath;
    }

    public void add(ImageItem item) {
        mListPath.add(item);
        // The new item is last, so its position is the size minus one. Example: adding to a list
        // of 3 notifies position 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setListPath(List<ImageItem> listPath) {
        mListPath.clear();
        mListPath.addAll(listPath);
        notifyDataSetChanged();
    }

    public void setOnDeletePhoto(@Nullable OnDeletePhoto onDeletePhoto) {
        this.mOnDeletePhoto = onDeletePhoto;
    }

    @NonNull
    @Override
    public SubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_chooser, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubHolder holder, final int position) {
        Glide.with(mContext)
                .load(mListPath.get(position).uri)
                .into(holder.iv_display);
        holder.iv_close.setOnClickListener(v -> {
            if (mOnDeletePhoto != null) {
                // Reports the holder's current position: removals shift it after the bind.
                mOnDeletePhoto.onDeletedPhoto(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListPath.size();
    }

    /**
     * position must be in range. notifyItemRemoved shifts the remaining rows, and their holders
     * report the new positions on the next tap.
     */
    public void removeImage(int position) {
        mListPath.remove(position);
        notifyItemRemoved(position);
    }

    public static class SubHolder extends RecyclerView.ViewHolder {
        ImageView iv_close;
        ImageView iv_display;

        public SubHolder(@NonNull View itemView) {
            super(itemView);
            iv_close = itemView.findViewById(R.id.ivClose);
            iv_display = itemView.findViewById(R.id.ivDisplay);
        }
    }

    public interface OnDeletePhoto {
        void onDeletedPhoto(int position);
    }
}
