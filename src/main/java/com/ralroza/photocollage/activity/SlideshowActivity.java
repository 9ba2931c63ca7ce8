/*
 * Pages through a list of images from the intent in a ViewPager, shows a 1-based position counter,
 * and lets the user share or delete the current page. On Android Q and above, deletion goes
 * through deleteQ. When that returns an IntentSender, the system request is launched and
 * mDeleteImageQ holds the image until the result arrives. Below Q the image deletes itself
 * directly. Each completed delete removes the current page, and the screen closes once the list is
 * empty.
 */
package com.ralroza.photocollage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.provider.WtfFileProvider;
import com.ralroza.photocollage.widget.TouchImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public class SlideshowActivity extends BaseActivity {

    private static final String EXTRA_LIST = "extra_list";
    private static final String EXTRA_CURRENT = "extra_current";
    private ViewPager mViewPager;
    private TextView mTvCount;
    private ArrayList<ImageItem> mImageItemList;
    /**
     * Image whose Q-style delete awaits the system result; null when none is pending.
     */
    private ImageItem mDeleteImageQ;
    /**
     * Reads mImageItemList directly, so every list change must be followed by
     * notifyDataSetChanged.
     */
    private final PagerAdapter mPagerAdapter = new MyViewPagerAdapter();
    private ActivityResultLauncher<IntentSenderRequest> deleteQLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        mViewPager = findViewById(R.id.view_pager);
        mTvCount = findViewById(R.id.tv_title);
        mImageItemList = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        int currentPosition = getIntent().getIntExtra(EXTRA_CURRENT, 0);
        mTvCount.setText((currentPosition + 1) + "/" + mImageItemList.size());

        // On OK with a pending image, deleteMediaQ runs again so deleteQ can finish now that the
        // request was granted. A cancel clears the pending image and leaves the page in place.
        deleteQLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (mDeleteImageQ != null) {
                    deleteMediaQ();
                } else {
                    removePager(mViewPager.getCurrentItem());
                }
            } else if (mDeleteImageQ != null) {
                mDeleteImageQ = null;
            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentPosition);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                mTvCount.setText((position + 1) + "/" + mImageItemList.size());
            }
        });

        // The image is taken when the delete button is tapped and passed into the dialog.
        findViewById(R.id.iv_delete).setOnClickListener(v ->
                confirmDeleteImage(mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_wallpaper).setOnClickListener(v -> WtfFileProvider.attachImage(this,
                mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.tv_other).setOnClickListener(v -> WtfFileProvider.shareImage(this,
                mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.tv_facebook).setOnClickListener(v -> WtfFileProvider.shareSocial(this,
                "com.facebook.katana", mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.tv_instagram).setOnClickListener(v -> WtfFileProvider.shareSocial(this,
                "com.instagram.android", mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.tv_messenger).setOnClickListener(v -> WtfFileProvider.shareSocial(this,
                "com.facebook.orca", mImageItemList.get(mViewPager.getCurrentItem())));
        findViewById(R.id.tv_twitter).setOnClickListener(v -> WtfFileProvider.shareSocial(this,
                "com.twitter.android", mImageItemList.get(mViewPager.getCurrentItem())));
    }

    private void confirmDeleteImage(@NonNull ImageItem image) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Below Q a successful direct delete removes the page at once; a failed one
                    // leaves it.
                    if (App.isAboveQ()) {
                        mDeleteImageQ = image;
                        deleteMediaQ();
                    } else if (image.delete(SlideshowActivity.this)) {
                        removePager(mViewPager.getCurrentItem());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void deleteMediaQ() {
        if (mDeleteImageQ == null)
            return;
        IntentSender intentSender = mDeleteImageQ.deleteQ(SlideshowActivity.this);
        // A null sender is taken as a finished delete: the pending image is cleared and the page
        // removed. Otherwise the launcher's result callback takes over.
        if (intentSender != null) {
            IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender)
                    .setFlags(0, 0).build();
            deleteQLauncher.launch(request);
        } else {
            mDeleteImageQ = null;
            removePager(mViewPager.getCurrentItem());
        }
    }

    @SuppressLint("SetTextI18n")
    private void removePager(int index) {
        if (index >= 0 && index < mImageItemList.size()) {
            mImageItemList.remove(index);
            mPagerAdapter.notifyDataSetChanged();
        }

        if (mImageItemList.size() <= 0) {
            finish();
        } else {
            mTvCount.setText((mViewPager.getCurrentItem() + 1) + "/" + mImageItemList.size());
        }
    }

    class MyViewPagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page inflates its own TouchImageView and loads the item at full size; the view
            // itself is the page key that isViewFromObject compares.
            TouchImageView imageView = (TouchImageView) getLayoutInflater().inflate(R.layout.pager_image, container, false);
            ImageItem item = mImageItemList.get(position);
            Glide.with(SlideshowActivity.this)
                    .load(item.uri)
                    .placeholder(R.drawable.effect_0_thumb)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mImageItemList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged,
            // which keeps pages in step after an item is removed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * position is the page shown first and should be a valid index into listImage.
     */
    public static void start(@NonNull Context context, @NonNull ArrayList<ImageItem> listImage,
                             int position) {
        Intent intent = new Intent(context, SlideshowActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LIST, listImage);
        intent.putExtra(EXTRA_CURRENT, position);
        context.startActivity(intent);
    }
}
