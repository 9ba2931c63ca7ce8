/*
 * Hosts a free-form collage editor: images passed in the launching intent are placed on a
 * StickerViewFreeCollage, and the user adds text, freehand drawing, backgrounds and stickers
 * through a four-way SegmentedView. Touch on the canvas comes back through onDoubleTapListener,
 * which stores the tapped item in mObject or mImage so later border, effect and copy actions work
 * on it. The border colour panel is shared by two seek bars that feed onProgressChanged. Brush
 * settings arrive through onBrushSelected and are kept in mBean, which seeds the colour picker.
 * Saving renders the canvas to a bitmap and hands it to SaveOutputAsyncTask, which opens
 * ShareActivity.
 */
package com.ralroza.photocollage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.asynctask.FilterAsyncTask;
import com.ralroza.photocollage.asynctask.LoadImage;
import com.ralroza.photocollage.asynctask.SaveOutputAsyncTask;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.drawlib.ColorPicker;
import com.ralroza.photocollage.drawlib.bean.PropertyBean;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPropertyListener;
import com.ralroza.photocollage.drawlib.brushstyles.PreferenceUtil;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.fragment.FilterDialogFragment;
import com.ralroza.photocollage.fragment.TextFragment;
import com.ralroza.photocollage.freedom.CustomTouch;
import com.ralroza.photocollage.freedom.Image;
import com.ralroza.photocollage.freedom.ImageObject;
import com.ralroza.photocollage.freedom.StickerViewFreeCollage;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.widget.BackgroundAdapter;
import com.ralroza.photocollage.widget.SegmentedView;
import com.ralroza.photocollage.widget.StickerAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own listener for brush changes, segment taps, sticker picks, canvas double
 * taps and both colour seek bars, so all UI callbacks meet in this one class and share its fields.
 */
public class FreeCollageActivity extends BaseActivity implements BrushPropertyListener,
        SegmentedView.SegmentedViewOnSelect, StickerAdapter.CallbackSticker,
        StickerAdapter.CallbackStickerDetail, StickerViewFreeCollage.TapListener,
        SeekBar.OnSeekBarChangeListener {
    private SegmentedView mSegmentedView;
    private TextView tvText;
    private TextView tvPaint;
    private TextView tvPattern;
    private TextView tvSticker;
    private View mStickerOption;
    private View mLayoutBarFreeHand;
    private View mViewColorBorder;
    private RecyclerView rvSticker;
    private View flMainSticker;
    private RecyclerView rvBackground;
    /**
     * Canvas holding images, stickers, text and freehand strokes; every edit ends by invalidating
     * it.
     */
    private StickerViewFreeCollage mViewFreedom;
    /**
     * Last brush properties from onBrushSelected; null until a brush is chosen, and passed as is
     * to ColorPicker.
     */
    private PropertyBean mBean;
    /**
     * Looked up only in showColorPickerDialog, so the picker's onOk and onCancel handlers rely on
     * that lookup having run.
     */
    private RelativeLayout mItemRelative;
    private SeekBar sbColorBorder;
    /**
     * Item from the most recent double tap, ImageObject or Image.
     */
    private Object mObject;
    /**
     * Image from the most recent double tap on a non-ImageObject; it is null until then, and the
     * border seek bar, effect and copy actions all act on it.
     */
    private Image mImage;
    /**
     * Images passed in through start(); also handed to LoadImage again when copying.
     */
    private List<ImageItem> mPaths;
    private ActivityResultLauncher<String> pickBgResultLauncher;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_collage);
        mSegmentedView = findViewById(R.id.segment_view);
        tvText = findViewById(R.id.tv_text);
        tvPaint = findViewById(R.id.tv_paint);
        tvPattern = findViewById(R.id.tv_pattern);
        tvSticker = findViewById(R.id.tv_sticker);
        mStickerOption = findViewById(R.id.sticker_option);
        mLayoutBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        mViewColorBorder = findViewById(R.id.include_color_border);
        rvSticker = findViewById(R.id.rvSticker);
        flMainSticker = findViewById(R.id.flMainSticker);
        rvBackground = findViewById(R.id.background_option);
        mViewFreedom = findViewById(R.id.view_freedom);
        sbColorBorder = findViewById(R.id.sbColorBorder);
        SeekBar sbColorBorderTemp = findViewById(R.id.sbColorBorderTemp);

        findViewById(R.id.doneColor).setOnClickListener(view -> {
            mSegmentedView.setVisibility(View.VISIBLE);
            mViewColorBorder.setVisibility(View.GONE);
        });
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        flMainSticker.setOnClickListener(view -> {
            flMainSticker.setVisibility(View.GONE);
            loadSticker(App.STICKER, 1);
        });
        findViewById(R.id.imageViewBrushSize).setOnClickListener(view -> {
            mViewFreedom.setFreHandDrawMode(true);
            showColorPickerDialog();
        });

        findViewById(R.id.btn_save).setOnClickListener(view -> saveOutput());

        findViewById(R.id.imageViewUndoClick).setOnClickListener(view -> {
            mViewFreedom.setFreHandDrawMode(true);
            mViewFreedom.onClickUndo();
        });
        findViewById(R.id.imageViewRedoClick).setOnClickListener(view -> {
            mViewFreedom.setFreHandDrawMode(true);
            mViewFreedom.onClickRedo();
        });

        // nextInt(length - 1) returns 0..length - 2, so with 10 backgrounds the starting index is
        // one of 0..8.
        mViewFreedom.setTexture(BitmapFactory.decodeResource(getResources(),
                App.BACKGROUND[new Random().nextInt(App.BACKGROUND.length - 1)]));
        // Progress is used directly as an index into App.COLOR_LIST, so the max is length - 1.
        // With 14 colours, progress runs 0..13.
        sbColorBorder.setMax(App.COLOR_LIST.length - 1);
        // Only the thumb is set; progress stays at its default 0, so no onProgressChanged fires
        // here and mImage is not touched before a tap sets it.
        sbColorBorder.setThumb(App.getColorDrawable(getResources(), 0));
        // The temporary bar uses the same range so its progress can be copied straight into
        // sbColorBorder.
        sbColorBorderTemp.setMax(App.COLOR_LIST.length - 1);

        tvText.setSelected(false);
        tvPaint.setSelected(false);
        tvPattern.setSelected(false);
        tvSticker.setSelected(false);

        rvSticker.setHasFixedSize(true);
        sbColorBorder.setOnSeekBarChangeListener(this);
        sbColorBorderTemp.setOnSeekBarChangeListener(this);
        // Throws ClassCastException later in start() if the caller's list is not an ArrayList;
        // here it reads back what start() stored.
        mPaths = getIntent().getParcelableArrayListExtra(Constant.KEY_LIST_IMAGE);
        // Initial load passes mode 1 and no single item; mImage is still null at this point.
        new LoadImage(this, mViewFreedom, mImage, mPaths, null,
                1).execute();
        mSegmentedView.setSegmentedViewOnSelect(this);
        mViewFreedom.setOnTapListener(this);
        loadBackground();

        // Show the double tap guide until the user chooses not to see it again
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is the guide drawable's id as a string; the stored value is the checkbox state,
        // so the guide shows again on each launch unless it was checked.
        if (!preferences.getBoolean(String.valueOf(R.drawable.guide_double_tap_1), false)) {
            // Not cancelable, so the only way out is the button below, which always records the
            // preference before dismissing.
            final AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                    .setView(R.layout.dialog_double_tap_guide)
                    .setCancelable(false)
                    .show();
            dialog.findViewById(R.id.btn_got_it).setOnClickListener(v -> {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean(String.valueOf(R.drawable.guide_double_tap_1),
                                ((CheckBox) dialog.findViewById(R.id.cb_dnsa)).isChecked())
                        .apply();
                dialog.dismiss();
            });
        }
    }

    /**
     * Boxes the resource ids into a list and installs a fresh StickerAdapter each call; type 1 is
     * used for the category list and type 2 for a category's detail list.
     */
    private void loadSticker(int[] array, int type) {
        List<Integer> stickerList = new ArrayList<>();
        for (int res : array) {
            stickerList.add(res);
        }

        StickerAdapter adapter = new StickerAdapter(this, stickerList, type);
        rvSticker.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Callbacks are attached after setAdapter, so taps reach onSticker or onSelectedSticker on
        // this activity.
        adapter.setCallbackSticker(this);
        adapter.setCallbackStickerDetail(this);
    }

    /**
     * Builds a new ColorPicker from the saved colour and mBean; if it reports itself visible it is
     * hidden, otherwise its view is inflated into the colorRelative container.
     */
    public void showColorPickerDialog() {
        ColorPicker dialog = new ColorPicker(this,
                PreferenceUtil.getColor(this), true,
                new ColorPicker.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(ColorPicker dialog, int color) {
                        // The chosen colour is persisted through PreferenceUtil, so the next
                        // picker opens with it.
                        PreferenceUtil.setColor(FreeCollageActivity.this, color);
                        mItemRelative.setClickable(false);
                    }

                    @Override
                    public void onCancel(ColorPicker dialog) {
                        mItemRelative.setClickable(false);
                    }
                }, this, mBean);

        if (dialog.isViewVisible()) {
            dialog.setViewInvisible();
        } else {
            View view = dialog.show();
            mItemRelative = findViewById(R.id.colorRelative);
            mItemRelative.addView(view);
            dialog.setViewVisible();
            // Clickable while the picker is open; both picker handlers set it back to false.
            mItemRelative.setClickable(true);
        }
    }

    /**
     * Needs mViewFreedom laid out: a zero width or height makes Bitmap.createBitmap throw.
     * ARGB_8888 costs 4 bytes per pixel, so a 1080x1080 canvas takes about 4.7 MB.
     */
    private void saveOutput() {
        Bitmap bitmap = Bitmap.createBitmap(mViewFreedom.getWidth(), mViewFreedom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mViewFreedom.draw(canvas);
        // When saving finishes, an interstitial is shown first and ShareActivity is started with
        // the output from its callback.
        new SaveOutputAsyncTask(this, bitmap,
                out -> showInterstitialAds(isShown -> ShareActivity.start(this, out)))
                .execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        int color;
        switch (id) {
            // The thumb previews the chosen colour.
            case R.id.sbColorBorder:
                sbColorBorder.setThumb(App.getColorDrawable(getResources(), progress));
                // Assumes mImage is set; the border panel that holds this bar is only opened from
                // the tvBorder action after a double tap assigned mImage.
                color = App.COLOR_LIST[progress];
                mImage.setBorderColor(color);
                mViewFreedom.invalidate();
                break;
            // The temporary bar only mirrors into sbColorBorder; that setProgress fires this
            // method again for sbColorBorder, which applies the colour. Example: moving it to 5
            // sets the thumb and border to COLOR_LIST[5].
            case R.id.sbColorBorderTemp:
                // Skipping equal values avoids a redundant setProgress.
                if (sbColorBorder.getProgress() != progress) {
                    sbColorBorder.setProgress(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        // An open border panel is closed first; back never exits while it is showing.
        if (mViewColorBorder.isShown()) {
            mSegmentedView.setVisibility(View.VISIBLE);
            mViewColorBorder.setVisibility(View.GONE);
        } else {
            // A second press within 2000 ms of the first exits; otherwise the first press only
            // arms the flag and shows a hint.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.msg_double_tap_to_back, Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Passes the brush to the canvas and copies its settings into a new PropertyBean for the
     * colour picker; a null brush is ignored and leaves mBean unchanged.
     */
    @Override
    public void onBrushSelected(Object drawingObject) {
        if (drawingObject != null) {
            mViewFreedom.setDrawingObject(drawingObject);
            // Assumes every non-null brush is a Drawing; any other type throws ClassCastException.
            Drawing drawing = (Drawing) drawingObject;
            int color = drawing.getColor();
            int width = drawing.getStrokeWidth();
            // The float radius is truncated, so 12.7 becomes 12.
            int radius = (int) drawing.getRadius();
            int alpha = drawing.getAlpha();
            int type = drawing.getBrushType();

            mBean = new PropertyBean();
            mBean.setColor(color);
            mBean.setStokewidth(width);
            mBean.setRadius(radius);
            mBean.setAlpha(alpha);
            mBean.setBrushStyle(type);
        }
    }

    /**
     * ImageObject items get a delete confirmation; anything else is cast to Image and gets the
     * effect, cut, copy and border menu.
     */
    @Override
    public void onDoubleTapListener(final Object object, CustomTouch.PointInfo pointInfo) {
        mObject = object;
        if (mObject == null) {
            return;
        }
        if (mObject instanceof ImageObject) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.msg_confirm_delete)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        mViewFreedom.delete(object);
                        mViewFreedom.invalidate();
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            mImage = (Image) mObject;
            final AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                    .setView(R.layout.layout_tap_options_two)
                    .show();
            // One listener serves all four menu entries; it dismisses the menu first and then
            // branches on the clicked view's id.
            View.OnClickListener listener = view -> {
                dialog.dismiss();
                switch (view.getId()) {
                    case R.id.tvEffect:
                        mViewColorBorder.setVisibility(View.GONE);
                        FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance(mImage.getImageItem());
                        filterDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                        // The filtered result replaces the original: the old image is removed and
                        // FilterAsyncTask adds the new one with the old one's border colour.
                        filterDialogFragment.setCallback(image -> {
                            // Runs when the filter dialog returns a result; mImage is read at that
                            // time, so it must still be the image that was tapped.
                            mViewFreedom.delete(mImage);
                            mSegmentedView.setVisibility(View.VISIBLE);
                            new FilterAsyncTask(FreeCollageActivity.this,
                                    mViewFreedom, mImage.getBorderColor())
                                    .execute(image);
                        });

                        filterDialogFragment.show(getSupportFragmentManager(), "FilterDialogFragment");
                        break;
                    case R.id.tvCut:
                        // Deletes mObject, which at this point is the same object as mImage.
                        mViewFreedom.delete(mObject);
                        break;
                    case R.id.tvCopy:
                        // Copy reloads using the tapped image's item in mode 2, next to the full
                        // path list.
                        new LoadImage(FreeCollageActivity.this, mViewFreedom, mImage,
                                mPaths, mImage.getImageItem(), 2)
                                .execute();
                        break;
                    case R.id.tvBorder:
                        // The background list and segment bar are hidden so the border panel is
                        // the only bottom control; doneColor or back restores the segment bar.
                        rvBackground.setVisibility(View.GONE);
                        mSegmentedView.setVisibility(View.GONE);
                        mViewColorBorder.setVisibility(View.VISIBLE);
                        break;
                }
            };
            dialog.findViewById(R.id.tvEffect).setOnClickListener(listener);
            dialog.findViewById(R.id.tvCut).setOnClickListener(listener);
            dialog.findViewById(R.id.tvCopy).setOnClickListener(listener);
            dialog.findViewById(R.id.tvBorder).setOnClickListener(listener);
        }
    }

    /**
     * Positions are 0 text, 1 paint, 2 background, 3 sticker; every case except paint turns
     * freehand mode off.
     */
    @Override
    public void onSegmentedViewSelect(int position) {
        switch (position) {
            case 0:
                tvText.setSelected(true);
                mViewFreedom.setFreHandDrawMode(false);
                mLayoutBarFreeHand.setVisibility(View.GONE);

                // TextFragment returns a path to an image file of the rendered text.
                TextFragment textFragment = TextFragment.newInstance();
                textFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                textFragment.setCallback(path -> {
                    // loadTextToView decodes the file synchronously, so the file can be deleted
                    // right after.
                    loadTextToView(path);
                    //noinspection ResultOfMethodCallIgnored
                    new File(path).delete();
                });

                textFragment.show(getSupportFragmentManager(), "TextFragment");
                break;
            case 1:
                tvPaint.setSelected(true);
                mStickerOption.setVisibility(View.GONE);
                rvBackground.setVisibility(View.GONE);

                // The paint tap toggles the freehand bar; the colour picker opens only when the
                // bar is being shown, while draw mode is switched on in both cases.
                if (mLayoutBarFreeHand.isShown()) {
                    mLayoutBarFreeHand.setVisibility(View.GONE);
                    mLayoutBarFreeHand.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.top_to_bottom_anim));
                } else {
                    showColorPickerDialog();
                    mLayoutBarFreeHand.setVisibility(View.VISIBLE);
                    mLayoutBarFreeHand.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.bottom_to_up_anim));
                }
                mViewFreedom.setFreHandDrawMode(true);
                break;
            case 2:
                tvPattern.setSelected(true);
                mViewFreedom.setFreHandDrawMode(false);
                mStickerOption.setVisibility(View.GONE);
                mLayoutBarFreeHand.setVisibility(View.GONE);

                // Tapping the background segment toggles the background list.
                if (rvBackground.isShown()) {
                    rvBackground.setVisibility(View.GONE);
                } else {
                    rvBackground.setVisibility(View.VISIBLE);
                    rvBackground.setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.bottom_to_up_anim));
                }
                break;
            case 3:
                tvSticker.setSelected(true);
                mViewFreedom.setFreHandDrawMode(false);
                // Each sticker tap resets to the category list and hides the back-to-categories
                // control before toggling the panel.
                flMainSticker.setVisibility(View.GONE);
                rvBackground.setVisibility(View.GONE);
                mLayoutBarFreeHand.setVisibility(View.GONE);
                loadSticker(App.STICKER, 1);

                if (mStickerOption.isShown()) {
                    mStickerOption.setVisibility(View.GONE);
                } else {
                    mStickerOption.setVisibility(View.VISIBLE);
                    mStickerOption.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.bottom_to_up_anim));
                }
                break;
        }
    }

    /**
     * Registers the image picker result here because AndroidX requires registerForActivityResult
     * before the activity is started, which holds since onCreate calls this.
     */
    private void loadBackground() {
        // A cancelled pick returns a null uri and leaves the current texture.
        pickBgResultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                // Glide decodes the picked image off the main thread and delivers the bitmap to
                // onResourceReady, which installs it as the texture.
                Glide.with(FreeCollageActivity.this)
                        .asBitmap()
                        .load(uri)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                mViewFreedom.setTexture(bitmap);
                                mViewFreedom.invalidate();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        });
        BackgroundAdapter adapter = new BackgroundAdapter();
        adapter.setOnBackgroundSelect(new BackgroundAdapter.OnBackgroundSelect() {
            @Override
            public void onBackgroundSelect(int position) {
                // Built-in backgrounds are decoded from App.BACKGROUND by the adapter's position.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), App.BACKGROUND[position]);
                mViewFreedom.setTexture(bitmap);
                mViewFreedom.invalidate();
            }

            @Override
            public void onPickBackground() {
                pickBgResultLauncher.launch("image/*");
            }
        });
        rvBackground.setAdapter(adapter);
        rvBackground.setHasFixedSize(true);
    }

    /**
     * Maps category positions 0..5 to detail arrays; any other position still shows flMainSticker
     * but keeps the current list.
     */
    @Override
    public void onSticker(int position) {
        // flMainSticker acts as the way back: its click hides it and reloads the category list.
        flMainSticker.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                loadSticker(App.STICKER_DETAIL_1, 2);
                break;
            case 1:
                loadSticker(App.STICKER_DETAIL_2, 2);
                break;
            case 2:
                loadSticker(App.STICKER_DETAIL_3, 2);
                break;
            case 3:
                loadSticker(App.STICKER_DETAIL_4, 2);
                break;
            case 4:
                loadSticker(App.STICKER_DETAIL_5, 2);
                break;
            case 5:
                loadSticker(App.STICKER_DETAIL_6, 2);
                break;
        }
    }

    /**
     * Decodes the sticker, adds it as an ImageObject and loads it centred; a resource that fails
     * to decode is skipped.
     */
    @Override
    public void onSelectedSticker(int resId) {
        Bitmap image = BitmapFactory.decodeResource(getResources(), resId);
        if (image != null) {
            mViewFreedom.init(new ImageObject(image, getResources()));
            // The offset centres the bitmap: a 1080 px wide view and 200 px wide sticker give x =
            // 540 - 100 = 440.
            mViewFreedom.loadImages(this, true,
                    new int[]{mViewFreedom.getWidth() / 2 - image.getWidth() / 2,
                            mViewFreedom.getHeight() / 2 - image.getHeight() / 2});
            mViewFreedom.invalidate();
        }
    }

    private void loadTextToView(String filePath) {
        Bitmap image = BitmapFactory.decodeFile(filePath);
        if (image != null) {
            ImageObject imageObject = new ImageObject(image, getResources());
            mViewFreedom.init(imageObject);
            // Marks the text image as a sticker after init, unlike images added by
            // onSelectedSticker.
            imageObject.setSticker(true);
            // Centred the same way as stickers; a negative offset results when the text image is
            // larger than the view.
            mViewFreedom.loadImages(this, true,
                    new int[]{mViewFreedom.getWidth() / 2 - image.getWidth() / 2,
                            mViewFreedom.getHeight() / 2 - image.getHeight() / 2});
            mViewFreedom.invalidate();
        }
    }

    /**
     * The list must really be an ArrayList, since it is cast for putParcelableArrayListExtra;
     * onCreate reads it back under the same key.
     */
    public static void start(Context context, List<ImageItem> paths) {
        Intent intent = new Intent(context, FreeCollageActivity.class);
        intent.putParcelableArrayListExtra(Constant.KEY_LIST_IMAGE, (ArrayList<? extends Parcelable>) paths);
        context.startActivity(intent);
    }
}
