/*
 * Shows a list of albums, each row with a cover image loaded by Glide and a label made of the
 * album name followed by its image count in parentheses. setListAlbum replaces the whole list and
 * redraws every row. Each bind queries the media store for that album's count, and a tap on a row
 * passes its Album to the optional CallbackAlbum.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.model.Album;

import java.util.ArrayList;
import java.util.List;

public class ListAlbumAdapter extends RecyclerView.Adapter<ListAlbumAdapter.ListAlbumHolder> {
    /**
     * The adapter's own list: setListAlbum copies the caller's elements into it, so later changes
     * to the caller's list don't appear until the next call.
     */
    private final List<Album> mListAlbum = new ArrayList<>();
    private final Context mContext;
    @Nullable
    private CallbackAlbum mCallbackAlbum;

    public ListAlbumAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing first means that passing the same list twice shows it once, not doubled.
     */
    public void setListAlbum(List<Album> list) {
        mListAlbum.clear();
        mListAlbum.addAll(list);
        notifyDataSetChanged();
    }

    public void setCallbackAlbum(@Nullable CallbackAlbum callbackAlbum) {
        mCallbackAlbum = callbackAlbum;
    }

    @NonNull
    @Override
    public ListAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListAlbumHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_album_layout_one, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListAlbumHolder holder, int position) {
        Album album = mListAlbum.get(position);
        Glide.with(mContext)
                .load(album.imgUri)
                .into(holder.ivAlbum);
        // Example: an album named Camera with 12 matching images reads "Camera (12)". If the count
        // query fails, the label shows (0).
        holder.tvAlbumName.setText(album.albumName + " (" + getAlbumSize(album.albumId) + ")");
        // The lambda captures this row's Album, so re-binding a recycled holder replaces the
        // listener with one for the new row's album.
        holder.itemView.setOnClickListener(v -> {
            if (mCallbackAlbum != null) {
                mCallbackAlbum.onSelectedAlbum(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListAlbum.size();
    }

    /**
     * There is no bounds check, so index must be from 0 to getItemCount() - 1.
     */
    public Album getItem(int index) {
        return mListAlbum.get(index);
    }

    /**
     * Counts external images whose bucket id matches bucketId by taking the row count of the
     * resolver query. A null cursor or any exception leaves the count at 0, and try-with-resources
     * closes the cursor.
     */
    private int getAlbumSize(String bucketId) {
        int count = 0;
        try {
            String where = MediaStore.Images.Media.BUCKET_ID + " LIKE ?";
            try (Cursor cur = mContext.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new
                            String[]{bucketId}, null)) {
                if (cur != null) {
                    count = cur.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static class ListAlbumHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbum;
        TextView tvAlbumName;

        public ListAlbumHolder(@NonNull View itemView) {
            super(itemView);
            ivAlbum = itemView.findViewById(R.id.ivAlbum);
            tvAlbumName = itemView.findViewById(R.id.tv_album_name);
        }
    }

    public interface CallbackAlbum {
        void onSelectedAlbum(Album album);
    }
}
