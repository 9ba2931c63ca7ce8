/*
 * Bottom-sheet grid of emoji strings taken from PhotoEditor.getEmojis. Tapping one passes its
 * string to the EmojiListener, if one is set, and closes the sheet. The inner adapter reads the
 * list once when it is created. It uses the fragment's listener and dismiss directly, which is why
 * it is a non-static inner class.
 */
package com.ralroza.photocollage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photoeditor.PhotoEditor;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class EmojiFragment extends BottomSheetDialogFragment {

    /**
     * Set by the host after show; it may stay null, in which case taps only dismiss the sheet.
     */
    private EmojiListener mEmojiListener;

    public static EmojiFragment show(AppCompatActivity appCompatActivity) {
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.show(appCompatActivity.getSupportFragmentManager(), "EmojiFragment");
        return emojiFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since it is cast and returned directly as the
        // content view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_dialog_emoji, container, false);
        recyclerView.setAdapter(new EmojiAdapter());
        return recyclerView;
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmoji;

        EmojiViewHolder(View itemView) {
            super(itemView);
            tvEmoji = itemView.findViewById(R.id.tv_emoji);
        }
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        ArrayList<String> emojisList;

        EmojiAdapter() {
            // Loaded once from the host activity when the view is created.
            emojisList = PhotoEditor.getEmojis(getActivity());
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoji, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            final String emojiUnicode = emojisList.get(position);
            holder.tvEmoji.setText(emojiUnicode);

            // Dismisses on every tap, whether or not a listener is set.
            holder.itemView.setOnClickListener(view -> {
                if (mEmojiListener != null)
                    mEmojiListener.onEmojiClick(emojiUnicode);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return emojisList.size();
        }
    }
}
