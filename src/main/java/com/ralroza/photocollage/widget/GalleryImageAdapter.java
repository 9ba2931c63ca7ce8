/*
 * Shows a gallery grid that mixes category header rows with photo rows, both stored as ImageItem
 * in one list and told apart by isCategory(). Photos load through Glide and report clicks and long
 * clicks to optional listeners. In action mode a check overlay marks photos that are in a separate
 * selection list. getItems, isEmpty and the select-all methods skip headers, so they deal only
 * with photos.
 */
package com.ralroza.photocollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter {

    /**
     * The view type decides which holder onCreateViewHolder builds, and onBindViewHolder then
     * picks the binder by holder class.
     */
    private static final int VIEW_TYPE_CATEGORY = 2;
    private static final int VIEW_TYPE_PHOTO = 1;

    private final Context mContext;
    private final ArrayList<ImageItem> mItems = new ArrayList<>();
    /**
     * The selection is kept apart from mItems, and setItems leaves it untouched.
     */
    private final List<ImageItem> mSelectedItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Only controls whether check marks are drawn; updateCheckState changes the selection whether
     * this flag is on or off.
     */
    private boolean isActionMode;

    public GalleryImageAdapter(Context context) {
        mContext = context;
    }

    public GalleryImageAdapter(Context context, List<ImageItem> items) {
        mContext = context;
        mItems.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isCategory() ? VIEW_TYPE_CATEGORY : VIEW_TYPE_PHOTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_CATEGORY) {
            return new CategoryViewHolder(inflater.inflate(R.layout.item_gallery_category, parent, false));
        } else {
            return new PhotoViewHolder(inflater.inflate(R.layout.item_gallery_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageItem item = getItem(position);
        if (holder instanceof CategoryViewHolder) {
            bindCategory((CategoryViewHolder) holder, item);
        } else {
            bindPhoto((PhotoViewHolder) holder, item);
        }
    }

    private void bindPhoto(@NonNull PhotoViewHolder holder, ImageItem item) {
        Glide.with(mContext).load(item.uri).centerCrop()
                .placeholder(R.drawable.effect_0_thumb)
                .into(holder.ivPhoto);
        // The overlay needs both action mode and membership, so leaving action mode hides every
        // check but keeps the selection list.
        holder.groupCheck.setVisibility(isActionMode && mSelectedItems.contains(item) ?
                View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item);
            }
        });
        // Returns false when no listener is set, so the long press counts as unhandled.
        holder.itemView.setOnLongClickListener(v -> mOnItemLongClickListener != null &&
                mOnItemLongClickListener.onItemLongClick(item));
    }

    private void bindCategory(@NonNull CategoryViewHolder holder, ImageItem item) {
        // A header row keeps its label text in the item's path field.
        holder.tvCategory.setText(item.path);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ImageItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns true for an empty list and also when only headers are present. For example, [header,
     * header] gives true, while [header, photo] gives false.
     */
    public boolean isEmpty() {
        int count = getItemCount();

        if (count == 0) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            if (isPhoto(i)) {
                return false;
            }
        }

        return true;
    }

    public boolean isCategory(int position) {
        int type = getItemViewType(position);
        return type == VIEW_TYPE_CATEGORY;
    }

    public boolean isPhoto(int position) {
        int type = getItemViewType(position);
        return type == VIEW_TYPE_PHOTO;
    }

    public void setItems(List<ImageItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getItems() {
        ArrayList<ImageItem> photoItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (isPhoto(i)) {
                photoItems.add(getItem(i));
            }
        }

        return photoItems;
    }

    /**
     * Finds the item with ImageItem.equals through indexOf and returns -1 when it is absent. If
     * the list holds duplicates, the first match wins.
     */
    public int positionOf(ImageItem item) {
        return mItems.indexOf(item);
    }

    public void updateCheckState(ImageItem item) {
        int position = positionOf(item);
        // Items that are not in the current list are ignored, so the selection cannot gain entries
        // that have no row to redraw.
        if (position == -1) return;
        // Toggles membership, then redraws only that row so its check overlay follows the new
        // state.
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }

        notifyItemChanged(position);
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles, and any change they
     * make alters the adapter's selection.
     */
    public List<ImageItem> getSelectedItems() {
        return mSelectedItems;
    }

    public void updateSelectAll() {
        // Switches between all and none: if every photo is already selected this clears the
        // selection, otherwise it selects every photo.
        setSelectAll(!isAllItemsSelected());
    }

    public boolean isAllItemsSelected() {
        // Only photos can be selected, so compare against the photo count
        return mSelectedItems.size() >= getItems().size();
    }

    /**
     * Rebuilds the selection from scratch, so select-all never leaves duplicates and deselect
     * leaves an empty list. Headers are skipped.
     */
    public void setSelectAll(boolean isSelectAll) {
        mSelectedItems.clear();
        if (isSelectAll) {
            for (int i = 0; i < getItemCount(); i++) {
                if (isPhoto(i)) {
                    mSelectedItems.add(getItem(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setActionMode(boolean actionMode) {
        // Needs a full refresh because every photo row's overlay depends on this flag.
        isActionMode = actionMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageItem item);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ImageItem item);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        View groupCheck;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            groupCheck = itemView.findViewById(R.id.group_check);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_category);
        }
    }
}
