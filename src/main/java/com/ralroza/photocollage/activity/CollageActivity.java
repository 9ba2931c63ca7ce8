/*
 * Builds a photo collage from the images passed in the launching intent and lets the user edit and
 * save it. onCreate wires the views and reads the image list, then waits for the first layout pass
 * before fitting a grid layout into a square centred in the collage view. loadImages decodes each
 * image off the main thread and hands each finished block to the view on the UI thread. The
 * segmented bar swaps the editing panels, and the shared pager adapter reports picks through
 * onOptionSelect with a type tag (0 layout, 4 pattern, 5 sticker). mBlockInfo holds the selected
 * block, which the sliders, taps and filter code all share; when it is null, the sliders act on
 * the whole collage.
 */
package com.ralroza.photocollage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.asynctask.SaveOutputAsyncTask;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.beans.GridLayoutConstants;
import com.ralroza.photocollage.collage.untility.JsonLoader;
import com.ralroza.photocollage.collage.view.ControlPoint;
import com.ralroza.photocollage.collage.view.CustomTouch;
import com.ralroza.photocollage.collage.view.GridBlockInfo;
import com.ralroza.photocollage.collage.view.ImageObject;
import com.ralroza.photocollage.collage.view.StickerView;
import com.ralroza.photocollage.drawlib.ColorPicker;
import com.ralroza.photocollage.drawlib.bean.PropertyBean;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPropertyListener;
import com.ralroza.photocollage.drawlib.brushstyles.PreferenceUtil;
import com.ralroza.photocollage.drawlib.genericbrushstyles.DashBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.filter.EffectsLoader;
import com.ralroza.photocollage.filter.HomeFeatureLayout;
import com.ralroza.photocollage.fragment.TextFragment;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.widget.OptionCollageAdapter;
import com.ralroza.photocollage.widget.SegmentedView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

public class CollageActivity extends BaseActivity implements SegmentedView.SegmentedViewOnSelect, OptionCollageAdapter.CallbackOption, SeekBar.OnSeekBarChangeListener, StickerView.ClickListener, BrushPropertyListener, HomeFeatureLayout.onItemLocked {
    private StickerView mViewCollage;
    private ViewPager mViewPager;
    private TextView tvChange, tvText, tvPaint, tvStyle, tvPattern, tvSticker;
    private RelativeLayout rlViewpager;
    private View styleFrame;
    private SeekBar sbBorder, sbConner;
    private CircleIndicator mCircleIndicator;
    /**
     * Images from the intent. Their count picks the "category"+n layout set in loadGridLayouts.
     */
    private List<ImageItem> mPaths;
    /**
     * Image count, fixed in onCreate. It chooses which layout previews case 0 of the segmented bar
     * shows.
     */
    private int mCategory;
    /**
     * Display size in pixels. A double-tapped block's source is decoded at half this size for
     * filtering.
     */
    private Point mPoint;
    private View mViewPaint;
    private HomeFeatureLayout mHomeFeatureLayout;
    private View mViewBottomBarCollage;
    private View mViewFilter;
    /**
     * Applies the chosen filter to the full-size source. mEffectsLoaderThumb does the same for the
     * 100x100 previews in the filter strip.
     */
    private EffectsLoader mEffectsLoader;
    private EffectsLoader mEffectsLoaderThumb;
    /**
     * Unfiltered source of the double-tapped block. Each filter starts again from this bitmap, so
     * filters replace one another rather than stacking.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Block picked by the last tap, or null when a tap hit something else or the layout was
     * rebuilt.
     */
    private GridBlockInfo mBlockInfo;
    private App.FILTERS mFilter;
    private JsonLoader mLoader;
    /**
     * Container that holds the inflated color picker. It is assigned only when the picker is
     * shown, and the picker callbacks use it.
     */
    private RelativeLayout mItemRelative;
    /**
     * Properties of the last brush from onBrushSelected, passed to the color picker. It stays null
     * until a brush is chosen.
     */
    private PropertyBean mBean;
    /**
     * Registered in onCreate because result launchers must be registered before the activity is
     * started.
     */
    private ActivityResultLauncher<String> pickPatternResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        mViewCollage = findViewById(R.id.view_collage);
        SegmentedView svOptionCollage = findViewById(R.id.svOptionCollage);
        mViewPager = findViewById(R.id.text_font_view_pager);
        mCircleIndicator = findViewById(R.id.circleIndicator);
        tvChange = findViewById(R.id.tvChange);
        tvText = findViewById(R.id.tvText);
        tvPaint = findViewById(R.id.tvPaint);
        tvStyle = findViewById(R.id.tvStyle);
        tvPattern = findViewById(R.id.tvPattern);
        tvSticker = findViewById(R.id.tvSticker);
        rlViewpager = findViewById(R.id.rlViewpager);
        styleFrame = findViewById(R.id.style_frame);
        sbBorder = findViewById(R.id.sbBorder);
        sbConner = findViewById(R.id.sbConner);
        SeekBar sbScale = findViewById(R.id.sbShadow);
        mViewPaint = findViewById(R.id.layouttopBarFreeHand);
        mHomeFeatureLayout = findViewById(R.id.scrlView);
        mViewBottomBarCollage = findViewById(R.id.include_bottombar_collage);
        mViewFilter = findViewById(R.id.view_filter);
        // The brush button turns freehand drawing on and shows or hides the color picker. The undo
        // and redo buttons below also force freehand mode before they act.
        findViewById(R.id.imageViewBrushSize).setOnClickListener(v -> {
            mViewCollage.setFreHandDrawMode(true);
            showColorPickerDialog();
        });
        findViewById(R.id.imageViewUndoClick).setOnClickListener(v -> {
            mViewCollage.setFreHandDrawMode(true);
            mViewCollage.onClickUndo();
        });
        findViewById(R.id.imageViewRedoClick).setOnClickListener(v -> {
            mViewCollage.setFreHandDrawMode(true);
            mViewCollage.onClickRedo();
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        // Closes the filter panel that showEffect opened and brings back the bottom bar.
        findViewById(R.id.imageVieweffectDone).setOnClickListener(v -> {
            mViewBottomBarCollage.setVisibility(View.VISIBLE);
            mViewFilter.setVisibility(View.GONE);
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> saveOutput());
        // Starts with no tab highlighted and the pattern list (type 4) in the pager.
        setDefault();
        initViewpager(App.PATTERN, 4);
        mViewCollage.setOnLongClickListener(this);
        svOptionCollage.setSegmentedViewOnSelect(this);
        sbBorder.setOnSeekBarChangeListener(this);
        sbScale.setOnSeekBarChangeListener(this);
        sbConner.setOnSeekBarChangeListener(this);
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mPoint = CollageActivity.getDisplaySize(window.getDefaultDisplay());
        Intent intent = getIntent();
        if (intent != null) {
            mPaths = intent.getParcelableArrayListExtra(Constant.KEY_LIST_IMAGE);
        }
        // Throws if the intent carried no image list, because mPaths is then null.
        mCategory = mPaths.size();
        // Measured sizes are zero until the view has been laid out. The listener removes itself
        // first, so the grid and the default brush are built only once.
        mViewCollage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewCollage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                loadGridLayouts(mViewCollage.getMeasuredWidth(), mViewCollage.getMeasuredHeight());
                // Default dash brush: saved color, stroke and radius of 15, and an alpha taken
                // from the alpha channel of the saved color.
                DashBrush brush = new DashBrush();
                brush.setColor(PreferenceUtil.getColor(CollageActivity.this));
                brush.setStrokeWidth(15.0f);
                brush.setRadius(15.0f);
                brush.setBrushType(BrushPreset.ID_DASH);
                brush.setAlpha(Color.alpha(PreferenceUtil.getColor(CollageActivity.this)));
                mViewCollage.setDrawingObject(brush);
                mViewCollage.invalidate();
            }
        });
        mLoader = new JsonLoader();
        // A picked image is decoded with Glide and becomes the collage background texture.
        // Cancelling the picker gives a null uri, and nothing changes.
        pickPatternResultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                    if (uri != null) {
                        Glide.with(this).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                mViewCollage.setTexture(resource);
                                mViewCollage.invalidate();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                }
        );
        // Guide to double tap
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(String.valueOf(R.drawable.guide_double_tap_2), false)) {
            // The guide appears on every start until the user ticks the checkbox. Its preference
            // key is the guide drawable's id as a string.
            AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                    .setView(R.layout.dialog_double_tap_guide).setCancelable(false).show();
            ((ImageView)dialog.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_double_tap_2);
            dialog.findViewById(R.id.btn_got_it).setOnClickListener(v -> {
                // Stores the checkbox state rather than true, so closing the guide with the box
                // unticked shows it again next time.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean(String.valueOf(R.drawable.guide_double_tap_2), ((CheckBox) dialog.findViewById(R.id.cb_dnsa)).isChecked())
                        .apply();
                dialog.dismiss();
            });
        }
    }

    /**
     * Fits the layout into a width-by-width square centred vertically. For example, width 1080 and
     * height 1500 give an offset of (1500-1080)/2 = 210 and a clip rect of (0, 210, 1080, 1290).
     * It uses the default layout of the "category"+n set, and does nothing when there are no
     * images or no control points.
     */
    private void loadGridLayouts(float width, float height) {
        if (null != mPaths && mPaths.size() > 0) {
            FrameInfo frameInfo = mLoader.getBlockControlMovingPoints(this, "rectangle", "category" + mPaths.size());
            if (null != frameInfo) {
                if (frameInfo.controlPoints.size() > 0) {
                    final FrameInfo resultFrameObject = mLoader.convertPointAsPerRequiredSize(frameInfo, width, width,
                            0, (height - width) / 2);
                    mViewCollage.setFrameClipRect(new RectF(0, (height - width) / 2, width, (height - width) / 2 + width));
                    loadImages(resultFrameObject.controlPoints);
                }
            }
        }
    }

    /**
     * Load images according to counter
     */
    private void loadImages(@NonNull final List<List<ControlPoint>> controlPoints) {
        // Each decode calls Glide's blocking get() on the background thread. The image is limited
        // to 500x500, then wrapped in a block shaped by its control points. A failed image is
        // logged and skipped, so the collage can end up with fewer blocks than images.
        new AsyncTask<Void, GridBlockInfo, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                // Extra images or extra layout slots beyond the shorter list are ignored.
                final int count = Math.min(mPaths.size(), controlPoints.size());
                for (int i = 0; i < count; i++) {
                    try {
                        final GridBlockInfo imageObj = new GridBlockInfo(Glide.with(CollageActivity.this)
                                .asBitmap()
                                .load(mPaths.get(i).uri)
                                .submit(500, 500).get(), getResources());
                        imageObj.loadGridBlock(getResources(), controlPoints.get(i), 1000, 1000);
                        imageObj.setImageItem(mPaths.get(i));
                        publishProgress(imageObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(final GridBlockInfo... values) {
                // Runs on the UI thread once per published block, adding blocks in image order at
                // the centre and bounds of their slots.
                mViewCollage.init(values[0]);
                mViewCollage.loadImages(CollageActivity.this, values[0].getCenterX(), values[0].getCenterY(),
                        values[0].getRectBoundry());

            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);
                mViewCollage.invalidate();
                // Once every block is loaded, a random background pattern is applied. Setting the
                // sliders fires onProgressChanged, and because no block is selected yet, the
                // border of 10 and the corner of 15 apply to the whole collage. The direct
                // setCornerRadius call covers the case where the corner slider already held 15 and
                // fired no change.
                mViewCollage.setTexture(BitmapFactory.decodeResource(getResources(), getRandomPattern(App.PATTERN)));
                sbBorder.setProgress(10);
                sbConner.setProgress(15);
                mViewCollage.setCornerRadius(15);
            }
        }.execute();
    }

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * The first press only arms a flag and shows a hint. A second press within 2000 ms runs the
     * normal back behaviour. The delayed task disarms the flag, so a slow second press counts as a
     * first press again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.msg_double_tap_to_back, Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * nextInt(length - 1) gives an index from 0 to length-2, so the last entry is never returned.
     * For length 5, the indices are 0 to 3. The array needs at least two entries, because
     * nextInt(0) throws.
     */
    public static int getRandomPattern(int[] patters) {
        return patters[new Random().nextInt(patters.length - 1)];
    }


    //BRUSH COLOR
    public void showColorPickerDialog() {
        // Confirming stores the color as the saved brush color. Both confirming and cancelling
        // make the container non-clickable again.
        ColorPicker colorPickerDialog = new ColorPicker(this, PreferenceUtil.getColor(this), true, new ColorPicker.OnAmbilWarnaListener() {

            public void onOk(ColorPicker dialog, int color) {
                PreferenceUtil.setColor(CollageActivity.this, color);
                mItemRelative.setClickable(false);
            }

            public void onCancel(ColorPicker dialog) {
                mItemRelative.setClickable(false);
            }
        }, this, mBean);
        // If the picker reports its view as visible, this call hides it. Otherwise it inflates the
        // picker into colorRelative and makes that container clickable while it is open.
        if (colorPickerDialog.isViewVisible()) {
            colorPickerDialog.setViewInvisible();
        } else {
            View view = colorPickerDialog.show();
            mItemRelative = findViewById(R.id.colorRelative);
            mItemRelative.addView(view);
            colorPickerDialog.setViewVisible();
            mItemRelative.setClickable(true);

        }
    }

    /**
     * Save output
     */
    private void saveOutput() {
        // Captures the collage view at its on-screen size, with alpha, without the block selection.
        // The share screen opens only after the interstitial callback.
        mViewCollage.deActivateAllItems();
        // Block highlights are cleared before the view is drawn into the bitmap, so they do not
        // appear in the saved image.
        Bitmap outputBitmap = Bitmap.createBitmap(mViewCollage.getWidth(), mViewCollage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        mViewCollage.draw(canvas);
        // The save task reports the written file. The ad callback's isShown flag is ignored, so
        // the share screen opens whether or not an ad appeared.
        new SaveOutputAsyncTask(this, outputBitmap, outputFile -> showInterstitialAds(isShown -> ShareActivity.start(CollageActivity.this, outputFile))).execute();
    }

    /**
     * Clears the highlight on all six bottom tabs. The caller then selects whichever tab applies.
     */
    private void setDefault() {
        tvChange.setSelected(false);
        tvText.setSelected(false);
        tvPaint.setSelected(false);
        tvStyle.setSelected(false);
        tvPattern.setSelected(false);
        tvSticker.setSelected(false);
    }

    /**
     * Init view pager
     */
    private void initViewpager(int[] res, int type) {
        // A new adapter is made on every switch. The type given here comes back unchanged in
        // onOptionSelect, which tells it what a picked position means.
        OptionCollageAdapter adapter = new OptionCollageAdapter(this, res, type);
        mViewPager.setAdapter(adapter);
        mCircleIndicator.setViewPager(mViewPager);
        adapter.setCallbackOption(this);
    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * The path points to an image rendered by the text dialog. It is placed as a movable item at
     * the collage centre. A file that cannot be decoded is ignored, and the caller deletes the
     * file right after this returns.
     */
    private void addTextToView(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null != bitmap) {
            mViewCollage.initStickerOrText(new ImageObject(bitmap, this.getResources()));
            mViewCollage.loadStickerOrText(this, true, new int[]{mViewCollage.getWidth() / 2, mViewCollage.getHeight() / 2});
            mViewCollage.invalidate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Border and corner act on the selected block when there is one, and on every block
        // otherwise. Choosing which one to act on depends on mBlockInfo being current when the
        // slider changes.
        switch (seekBar.getId()) {
            case R.id.sbBorder:
                if (null != mBlockInfo) {
                    mBlockInfo.setPadding(progress);
                } else {
                    mViewCollage.setBlockPadding(progress);
                }
                mViewCollage.invalidate();
                break;

            case R.id.sbConner:
                if (null != mBlockInfo) {
                    mBlockInfo.setCornerRadius(progress);
                } else {
                    mViewCollage.setCornerRadius(progress);
                }
                mViewCollage.invalidate();
                break;

            case R.id.sbShadow:
                // Maps the slider onto a scale around 1. Progress 50 gives 1.0, 0 gives 0.5 and
                // 100 gives 1.5.
                mViewCollage.setScaleFactor(1f + ((progress - 50) / 100f));
                mViewCollage.invalidate();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A single tap clears all highlights and then selects only a grid block. Setting the corner
     * slider fires onProgressChanged, which writes the same radius back to the selected block, or
     * to the collage when no block is selected. Either way the value does not change.
     */
    @Override
    public void onClickListener(Object currentEdit, CustomTouch.PointInfo info) {
        mViewCollage.deActivateAllItems();
        if (currentEdit instanceof GridBlockInfo) {
            mBlockInfo = (GridBlockInfo) currentEdit;
        } else {
            mBlockInfo = null;
        }
        if (null != mBlockInfo) {
            ((GridBlockInfo) currentEdit).setActive(true);
            sbConner.setProgress((int) mBlockInfo.getCornerRadius());
        } else {
            sbConner.setProgress(mViewCollage.getCornerRadius());
            mViewCollage.setResizeMode(false);
        }
        mViewCollage.invalidate();
    }

    /**
     * Double-tapping a grid block reloads its original image at half the screen size and opens the
     * filter panel. Double-tapping any other item, such as a sticker or text, asks before deleting
     * it. A null target does nothing.
     */
    @Override
    public void onDoubletapListener(Object currentEdit, CustomTouch.PointInfo info) {
        if (currentEdit instanceof GridBlockInfo) {
            setDefault();
            mBlockInfo = (GridBlockInfo) currentEdit;
            //set corner progress
            sbConner.setProgress((int) mBlockInfo.getCornerRadius());
            Glide.with(this).asBitmap().load(mBlockInfo.getImageItem().uri).into(new CustomTarget<Bitmap>(mPoint.x / 2, mPoint.y / 2) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    //set original bitmap
                    mOriginalBitmap = resource;
                    showEffect();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else if (null != currentEdit) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.msg_confirm_delete)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        mViewCollage.delete(currentEdit);
                        mViewCollage.invalidate();
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /**
     * Swaps the bottom bar for the filter strip and listens for the item that settles in the
     * centre. It makes new loaders on every double tap.
     */
    private void showEffect() {
        mViewFilter.setVisibility(View.VISIBLE);
        mViewBottomBarCollage.setVisibility(View.GONE);
        mHomeFeatureLayout.setOnItemLockedListener(this);
        mEffectsLoader = new EffectsLoader(this, 0, null);
        mEffectsLoaderThumb = new EffectsLoader(this, 0, null);
        updateEffect();
    }

    /**
     * The thumbnail loader's cache is cleared so that previews from a previously edited block are
     * not reused. The preview source is a centre-cropped 100x100 thumbnail. The names and
     * App.filtersList must line up by index, because onEffectLockedinCenter looks up filters by
     * the strip position.
     */
    private void updateEffect() {
        mEffectsLoader.setBitmap(mOriginalBitmap);
        mEffectsLoaderThumb.clearCache();
        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, App.effects_names1);
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mOriginalBitmap, 100, 100);
        mEffectsLoaderThumb.setBitmap(bitmap);
        mHomeFeatureLayout.setFeatureItems(this, mEffectsLoaderThumb, bitmap, getBitmap(R.drawable.ic_transparent, false), names, mPoint, App.filtersList);
    }

    /**
     * Decodes as RGB_565, which has no alpha, with dithering. Passing false turns off density
     * scaling, so the bitmap keeps the resource's pixel size. Returns null if decoding throws.
     */
    private Bitmap getBitmap(int resID, boolean is2xOriginalSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = is2xOriginalSize;
            bitmap = BitmapFactory.decodeResource(this.getResources(), resID, options);
        } catch (Exception e) {
            // decoding failed, null is returned
        }
        return bitmap;
    }

    @Override
    public void onBrushSelected(Object object) {
        // A null brush is ignored. Any other object must be a Drawing, because of the cast. Its
        // properties are copied into a new bean so that the next color picker opens with them.
        if (null != object) {
            mViewCollage.setDrawingObject(object);
            final Drawing brush = (Drawing) object;
            final int color = brush.getColor();
            final int strokeWidth = brush.getStrokeWidth();
            final int radius = (int) brush.getRadius();
            final int alpha = brush.getAlpha();
            final int brushType = brush.getBrushType();
            mBean = new PropertyBean();
            mBean.setColor(color);
            mBean.setStokewidth(strokeWidth);
            mBean.setRadius(radius);
            mBean.setAlpha(alpha);
            mBean.setBrushStyle(brushType);
        }
    }

    @Override
    public void onEffectLockedinCenter(int index) {
        // The strip position indexes App.filtersList directly.
        mFilter = App.filtersList[index];
        applyEffectOnSelectedBitmap();
    }

    private void applyEffectOnSelectedBitmap() {
        // show progress dialog
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setView(R.layout.dialog_loading).setCancelable(false).show();
        // A non-cancellable loading dialog blocks input while the filter runs. The filtered copy
        // of the original replaces the selected block's bitmap. With no original or no selected
        // block, nothing changes, but the dialog is still dismissed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mOriginalBitmap != null) {
                    mEffectsLoader.setBitmap(mOriginalBitmap);
                    if (null != mBlockInfo) {
                        mBlockInfo.setBitmap(mEffectsLoader.effectsBitmap(mFilter));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                alertDialog.dismiss();
                mViewCollage.invalidate();
            }
        }.execute();
    }

    @Override
    public void onOptionSelect(int position, int type) {
        // Type 0 switches the layout. Type 4 sets a pattern, where the ic_other entry opens the
        // system image picker. Type 5 adds a sticker at the collage centre. Other types are
        // ignored.
        switch (type) {
            case 0:
                changeLayout(position, mViewCollage.getWidth(), mViewCollage.getHeight());
                break;
            case 4:
                if (App.PATTERN[position] == R.drawable.ic_other) pickPatternResultLauncher.launch("image/*");
                else {
                    mViewCollage.setTexture(BitmapFactory.decodeResource(getResources(), App.PATTERN[position]));
                    mViewCollage.invalidate();
                }
                break;
            case 5:
                mViewCollage.initStickerOrText(new ImageObject(BitmapFactory.decodeResource(getResources(), App.MAIN_STICKER[position]), this.getResources()));
                mViewCollage.loadStickerOrText(this, true, new int[]{mViewCollage.getWidth() / 2, mViewCollage.getHeight() / 2});
                mViewCollage.invalidate();
                break;
        }
    }

    /**
     * Rebuilds the collage with the layout at layoutPosition, for the same block count, from the
     * current block bitmaps. Filtered bitmaps therefore carry over. Blocks beyond the new layout's
     * slots are dropped. The square fit and offset match loadGridLayouts.
     */
    private void changeLayout(int layoutPosition, float width, float height) {
        List<GridBlockInfo> images = mViewCollage.getImages();
        if (null != images && images.size() > 0) {
            FrameInfo frameInfo = mLoader.getBlockControlMovingPoints(this, "rectangle", "category" + images.size(), layoutPosition);
            if (null != frameInfo) {
                if (frameInfo.controlPoints.size() > 0) {
                    final FrameInfo resultFrameObject = mLoader.convertPointAsPerRequiredSize(frameInfo, width, width,
                            0, (height - width) / 2);
                    mViewCollage.removeAllGridBlocks();
                    // The selected block has gone, so the sliders below set the whole collage.
                    mBlockInfo = null;
                    // The collage corner radius is saved and held at 0 while the blocks are
                    // rebuilt, then restored below.
                    int currentCorner = mViewCollage.getCornerRadius();
                    mViewCollage.setCornerRadius(0);
                    for (int i = 0; i < images.size(); i++) {
                        if (i < resultFrameObject.controlPoints.size()) {

                            GridBlockInfo imageObj = new GridBlockInfo(images.get(i).getBitmap(), getResources());
                            imageObj.loadGridBlock(getResources(), resultFrameObject.controlPoints.get(i), 1000, 1000);
                            imageObj.setImageItem(images.get(i).getImageItem());
                            mViewCollage.init(imageObj);
                            mViewCollage.loadImages(this, imageObj.getCenterX(), imageObj.getCenterY(), imageObj.getRectBoundry());
                        }
                    }
                    mViewCollage.setFrameClipRect(new RectF(0, (height - width) / 2, width, (height - width) / 2 + width));
                    // Each layout change also picks a new random background pattern.
                    mViewCollage.setTexture(BitmapFactory.decodeResource(getResources(), getRandomPattern(App.PATTERN)));
                    int currentBorder = mViewCollage.getBlockPadding();
                    // The slider is stepped to 0 and back because setProgress reports only real
                    // changes. With a border of 10, the second step moves 0→10 and fires
                    // onProgressChanged, which applies the padding collage-wide since mBlockInfo
                    // is null. With a saved border of 0, resetPadding alone leaves the right
                    // value.
                    mViewCollage.resetPadding();
                    sbBorder.setProgress(0);
                    sbBorder.setProgress(currentBorder);

                    sbConner.setProgress(currentCorner);
                    // The slider may not fire at all if the value is unchanged. This call sets the
                    // collage-wide angle either way.
                    mViewCollage.setCornerRadius(currentCorner);
                }
            }
        }
        mViewCollage.invalidate();
    }

    @Override
    public void onSegmentedViewSelect(int position) {
        // Each case picks which panel is visible and whether freehand drawing is on. Every case
        // except 4 also clears the pattern tab's highlight.
        switch (position) {
            case 0:
                tvPattern.setSelected(false);
                mViewCollage.setFreHandDrawMode(false);
                rlViewpager.setVisibility(View.VISIBLE);
                mViewBottomBarCollage.setVisibility(View.VISIBLE);
                styleFrame.setVisibility(View.GONE);
                mViewPaint.setVisibility(View.GONE);
                mViewFilter.setVisibility(View.GONE);
                // Case 0 shows the layout previews for the image count fixed at creation.
                initViewpager(GridLayoutConstants.getLayoutPreviewArray(mCategory), 0);
                break;
            case 1:
                tvPattern.setSelected(false);
                final TextFragment fragment = TextFragment.newInstance();
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                // After the text dialog returns an image path, the pattern list comes back, the
                // text is added, and the temporary file is deleted. The delete comes last because
                // addTextToView decodes the file first.
                fragment.setCallback(path -> {
                    tvText.setSelected(false);
                    tvPattern.setSelected(true);
                    initViewpager(App.PATTERN, 4);
                    rlViewpager.setVisibility(View.VISIBLE);
                    styleFrame.setVisibility(View.GONE);
                    addTextToView(path);
                    File file = new File(path);
                    file.delete();
                });
                fragment.show(getSupportFragmentManager(), "TextFragment");
                break;
            case 2:
                tvPattern.setSelected(false);
                mViewPaint.setVisibility(View.VISIBLE);
                mViewBottomBarCollage.setVisibility(View.VISIBLE);
                styleFrame.setVisibility(View.GONE);
                rlViewpager.setVisibility(View.GONE);
                mViewFilter.setVisibility(View.GONE);
                // Case 2 turns on freehand drawing and opens the color picker together with the
                // paint toolbar.
                showColorPickerDialog();
                mViewCollage.setFreHandDrawMode(true);
                break;
            case 3:
                tvPattern.setSelected(false);
                mViewCollage.setFreHandDrawMode(false);
                mViewBottomBarCollage.setVisibility(View.VISIBLE);
                // Case 3 shows only the border, corner and scale sliders.
                styleFrame.setVisibility(View.VISIBLE);
                rlViewpager.setVisibility(View.GONE);
                mViewPaint.setVisibility(View.GONE);
                mViewFilter.setVisibility(View.GONE);
                break;
            case 4:
                mViewCollage.setFreHandDrawMode(false);
                initViewpager(App.PATTERN, 4);
                mViewBottomBarCollage.setVisibility(View.VISIBLE);
                rlViewpager.setVisibility(View.VISIBLE);
                styleFrame.setVisibility(View.GONE);
                mViewPaint.setVisibility(View.GONE);
                mViewFilter.setVisibility(View.GONE);
                break;
            case 5:
                tvPattern.setSelected(false);
                mViewCollage.setFreHandDrawMode(false);
                mViewBottomBarCollage.setVisibility(View.VISIBLE);
                rlViewpager.setVisibility(View.VISIBLE);
                styleFrame.setVisibility(View.GONE);
                mViewPaint.setVisibility(View.GONE);
                mViewFilter.setVisibility(View.GONE);
                initViewpager(App.MAIN_STICKER, 5);
                break;
        }
    }

    /**
     * The list must really be an ArrayList, because the cast here throws for any other List type.
     */
    public static void start(Context context, List<ImageItem> paths) {
        Intent intent = new Intent(context, CollageActivity.class);
        intent.putParcelableArrayListExtra(Constant.KEY_LIST_IMAGE, (ArrayList<ImageItem>) paths);
        context.startActivity(intent);
    }
}
