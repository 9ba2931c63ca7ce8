/*
 * Shows the app's numbered sticker drawables in a bottom sheet and returns the tapped one as a
 * bitmap. show creates and displays the sheet, and onCreateView sets a StickerAdapter whose
 * constructor collects the resource ids. A tap decodes that drawable, passes it to the
 * StickerListener if one is set, and dismisses the sheet.
 */
package com.ralroza.photocollage.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BottomSheetDialogFragment {
    private StickerListener mStickerListener;

    /**
     * The sheet is shown before a listener can be set. This works because the listener is read
     * only when a sticker is tapped.
     */
    public static StickerFragment show(AppCompatActivity activity) {
        StickerFragment fragment = new StickerFragment();
        fragment.show(activity.getSupportFragmentManager(), "StickerFragment");
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_dialog_sticker, container, false);
        recyclerView.setAdapter(new StickerAdapter());
        return recyclerView;
    }

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSticker;

        StickerViewHolder(View view) {
            super(view);
            ivSticker = view.findViewById(R.id.iv_sticker);
        }
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        List<Integer> stickerList = new ArrayList<>();

        public StickerAdapter() {
            // Needs an attached activity; the adapter is built in onCreateView, which runs after
            // attachment.
            String packageName = getActivity().getPackageName();
            Resources resources = getResources();
            // collect sticker_1, sticker_2, ... until the first missing drawable
            for (int i = 0; ; i++) {
                try {
                    @SuppressLint("DiscouragedApi")
                    int resId = resources.getIdentifier("sticker_" + (i + 1), "drawable", packageName);
                    if (resId > 0) {
                        stickerList.add(resId);
                    } else {
                        break;
                    }
                } catch (Exception ignore) {
                    break;
                }
            }
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            int stickerRes = stickerList.get(position);
            holder.ivSticker.setImageResource(stickerRes);
            holder.itemView.setOnClickListener(v -> {
                if (mStickerListener != null) {
                    // Decoding happens only on tap, so binding a row just sets the resource on its
                    // ImageView.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerRes);
                    mStickerListener.onStickerClick(bitmap);
                }
                // Dismisses on every tap, whether or not a listener is set.
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return stickerList.size();
        }
    }
}
