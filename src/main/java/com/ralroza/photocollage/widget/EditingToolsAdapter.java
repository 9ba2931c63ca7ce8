/*
 * Lists the editor's tools as labelled icons and highlights the current one. A tap only reports
 * the tool type to OnItemSelected; the highlight moves only when the caller calls setSelectedTool,
 * so the selection is driven from outside.
 */
package com.ralroza.photocollage.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    /**
     * Each entry's ToolType value equals its index in this list, and getSelectedTool relies on
     * that to turn the selected type into a model.
     */
    private final List<ToolModel> mToolList = Arrays.asList(
            new ToolModel(R.string.label_brush, R.drawable.ic_tool_brush, ToolType.BRUSH),
            new ToolModel(R.string.label_text, R.drawable.ic_tool_text, ToolType.TEXT),
            new ToolModel(R.string.label_eraser, R.drawable.ic_tool_eraser, ToolType.ERASER),
            new ToolModel(R.string.label_filter, R.drawable.ic_tool_filter, ToolType.FILTER),
            new ToolModel(R.string.label_emoji, R.drawable.ic_tool_emoji, ToolType.EMOJI),
            new ToolModel(R.string.label_sticker, R.drawable.ic_tool_sticker, ToolType.STICKER)
    );

    private final OnItemSelected mOnItemSelected;
    /**
     * Starts at BRUSH, so the first row shows as selected before any tool is chosen.
     */
    private int mSelectedTool = ToolType.BRUSH;

    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editing_tools,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ToolModel item = mToolList.get(position);
        holder.tvTool.setText(item.name);
        // Places the icon above the label. The four drawable slots are left, top, right and
        // bottom, and 0 means no drawable.
        holder.tvTool.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        // This is set on every bind because rows are recycled, and a holder that was selected must
        // be cleared when it is reused for another tool.
        holder.itemView.setSelected(mSelectedTool == item.type);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemSelected != null) {
                mOnItemSelected.onToolClick(item.type);
            }
        });
    }

    public void setSelectedTool(int tool){
        // Rebinding all rows only when the value actually changes lets callers call this after
        // every tap without extra redraws.
        if (mSelectedTool!= tool){
            mSelectedTool = tool;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    public ToolModel getSelectedTool() {
        // Indexes the list by type, which works because types 0 to 5 line up with list order; a
        // type outside that range throws IndexOutOfBoundsException.
        return mToolList.get(mSelectedTool);
    }

    public interface OnItemSelected {
        void onToolClick(int toolType);
    }

    public static class ToolModel {
        public int name;
        public int icon;
        public int type;

        ToolModel(int nameRes, int icon, int type) {
            this.name = nameRes;
            this.icon = icon;
            this.type = type;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolType {
        int BRUSH = 0;
        int TEXT = 1;
        int ERASER = 2;
        int FILTER = 3;
        int EMOJI = 4;
        int STICKER = 5;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvTool;

        ViewHolder(View itemView) {
            super(itemView);
            tvTool = itemView.findViewById(R.id.tv_tool);
        }
    }
}
