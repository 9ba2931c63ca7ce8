/*
 * Shows ImageItem thumbnails in a RecyclerView, loading each uri with Glide, and reports a tapped
 * image through CallbackPhoto. The adapter owns its list: setListImage copies the given items in
 * and redraws every row.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailAdapter.AlbumDetailHolder> {
    private final Context mContext;
    /**
     * The adapter's own copy of the items, replaced as a whole by setListImage and never handed
     * back to callers.
     */
    private final List<ImageItem> mListUri = new ArrayList<>();
    private AlbumDetailAdapter.CallbackPhoto mCallbackPhoto;

    public AlbumDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears and then copies, so the caller's list can change later without affecting the adapter;
     * an empty list gives zero rows.
     */
    public void setListImage(List<ImageItem> uriList) {
        this.mListUri.clear();
        this.mListUri.addAll(uriList);
        notifyDataSetChanged();
    }

    public void setCallbackPhoto(AlbumDetailAdapter.CallbackPhoto callbackPhoto) {
        this.mCallbackPhoto = callbackPhoto;
    }

    @Override
    public AlbumDetailAdapter.AlbumDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumDetailAdapter.AlbumDetailHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_detail_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumDetailAdapter.AlbumDetailHolder holder, final int position) {
        // The placeholder shows until Glide finishes loading, including while a recycled row waits
        // for its new image.
        Glide.with(this.mContext).load(this.mListUri.get(position).uri).placeholder(R.drawable.effect_0_thumb).into(holder.ivDetail);
        holder.ivDetail.setOnClickListener(view -> {
            // The callback is optional and is read at tap time rather than at bind time, so it can
            // be set after rows are already shown.
            if (mCallbackPhoto != null) {
                mCallbackPhoto.onSelectedPhoto(mListUri.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mListUri.size();
    }

    public interface CallbackPhoto {
        void onSelectedPhoto(ImageItem photo);
    }

    public static class AlbumDetailHolder extends RecyclerView.ViewHolder {
        ImageView ivDetail;

        public AlbumDetailHolder(View itemView) {
            super(itemView);
            this.ivDetail = itemView.findViewById(R.id.image_view);
        }
    }
}
