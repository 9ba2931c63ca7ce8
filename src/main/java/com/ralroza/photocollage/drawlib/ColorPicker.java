package com.ralroza.photocollage.drawlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.drawlib.bean.PropertyBean;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPreset;
import com.ralroza.photocollage.drawlib.brushstyles.BrushPropertyListener;
import com.ralroza.photocollage.drawlib.brushstyles.BrushSelectListener;
import com.ralroza.photocollage.drawlib.brushstyles.Constant;
import com.ralroza.photocollage.drawlib.brushstyles.PreferenceUtil;
import com.ralroza.photocollage.drawlib.brushstyles.PreviewCanvas;
import com.ralroza.photocollage.drawlib.brushstyles.UtilUIEffectMenu;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic1View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic2View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic3View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic4View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Basic5View;
import com.ralroza.photocollage.drawlib.genericbrushstyles.DashBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Drawing;
import com.ralroza.photocollage.drawlib.genericbrushstyles.GenericCircleEffectClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.GradientBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.HeartEffectGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.MultipleStrokeGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.NeonBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.RainbowView;
import com.ralroza.photocollage.drawlib.genericbrushstyles.SlicedGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.Special_Brush_2;
import com.ralroza.photocollage.drawlib.genericbrushstyles.StarEffectGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.ThickBrushGenericClass;
import com.ralroza.photocollage.drawlib.genericbrushstyles.TriangleBrush;
import com.ralroza.photocollage.drawlib.genericbrushstyles.TrianglePathEffectGenericClass;

/**
 * The paint panel: a colour palette, the three rows of brushes, a preview, and size and opacity
 * bars. Every choice builds a new brush with the current settings and hands it to the
 * BrushPropertyListener. OK reports the colour, with the opacity as its alpha when the panel
 * supports alpha; Cancel hands over the brush the panel opened with again. The caller adds the
 * view from show() to its own layout.
 */
public class ColorPicker implements BrushSelectListener {

    public interface OnAmbilWarnaListener {
        void onCancel(ColorPicker dialog);

        void onOk(ColorPicker dialog, int color);
    }

    private static final int DEFAULT_SIZE = 15;

    private static final int[] PALETTE = {
            Color.BLACK, Color.WHITE, Color.GRAY, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548,
    };

    /**
     * The brush type of each icon, index for index with Constant.BASIC_BRUSH1..3 and the names in
     * Constant.BRUSH_EFFECT_NAME_1..3.
     */
    private static final int[][] BRUSH_TYPES = {
            {BrushPreset.ID_DASH, BrushPreset.ID_BASIC_1, BrushPreset.ID_BASIC_3,
                    BrushPreset.ID_BASIC_2, BrushPreset.ID_BASIC_4, BrushPreset.ID_BASIC_5},
            {BrushPreset.ID_SPECIAL_2, BrushPreset.ID_GRADIENT, BrushPreset.ID_NEON,
                    BrushPreset.ID_RAINBOW, BrushPreset.ID_TRIANGLE, BrushPreset.ID_MULTIPLE_STROKE_BRUSH},
            {BrushPreset.ID_THICK_BRUSH, BrushPreset.ID_SLICED_BRUSH, BrushPreset.ID_STAR,
                    BrushPreset.ID_HEART, BrushPreset.ID_TRIANGLE_RANDOM, BrushPreset.ID_CIRCLE},
    };
    private static final int[][] BRUSH_ICONS = {
            Constant.BASIC_BRUSH1, Constant.BASIC_BRUSH2, Constant.BASIC_BRUSH3};
    private static final int[][] SELECTED_ICONS = {
            Constant.SELECTED_STATE1, Constant.SELECTED_STATE2, Constant.SELECTED_STATE3};

    /**
     * The panel now on screen. The screens build a new picker on every paint click, so whether a
     * panel is open is known across instances.
     */
    private static View sShownView;

    private final Activity mActivity;
    private final boolean mSupportsAlpha;
    private final OnAmbilWarnaListener mListener;
    private final BrushPropertyListener mBrushListener;
    private int mColor;
    private int mOpacity;
    private int mSize;
    private int mBrushType;
    private View mView;
    private View mViewCurrentColor;
    private PreviewCanvas mPreview;

    /**
     * @param color         the colour to start from; its alpha is the starting opacity when
     *                      supportsAlpha is true
     * @param supportsAlpha whether the panel shows the opacity bar
     * @param bean          the last chosen brush's settings, or null for the defaults
     */
    public ColorPicker(Activity activity, int color, boolean supportsAlpha,
                       OnAmbilWarnaListener listener, BrushPropertyListener brushListener,
                       PropertyBean bean) {
        mActivity = activity;
        mSupportsAlpha = supportsAlpha;
        mListener = listener;
        mBrushListener = brushListener;
        mColor = color | 0xFF000000;
        mOpacity = supportsAlpha ? Color.alpha(color) : 255;
        if (bean != null) {
            mSize = bean.getStokewidth();
            mBrushType = bean.getBrushStyle();
        } else {
            mSize = DEFAULT_SIZE;
            mBrushType = typeOfSelectedIcon(PreferenceUtil.getCurrentSelectionDrawable(activity));
        }
    }

    /**
     * Builds the panel and returns its view, for the caller to add to a layout.
     */
    public View show() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.draw_on_photo_lib_color_picker, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewCurrentColor = mView.findViewById(R.id.draw_on_photo_lib_color_current);
        mPreview = mView.findViewById(R.id.draw_on_photo_lib_preview);

        LinearLayout palette = mView.findViewById(R.id.draw_on_photo_lib_palette);
        int swatchSize = (int) (32 * mActivity.getResources().getDisplayMetrics().density);
        for (final int swatchColor : PALETTE) {
            View swatch = new View(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            params.setMargins(swatchSize / 8, 0, swatchSize / 8, 0);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(v -> {
                mColor = swatchColor;
                updateBrush(true);
            });
            palette.addView(swatch);
        }

        UtilUIEffectMenu.loadEffects1(mActivity, mView.findViewById(R.id.draw_on_photo_lib_brush_row_1),
                this, Constant.BASIC_BRUSH1, Constant.BRUSH_EFFECT_NAME_1);
        UtilUIEffectMenu.loadEffects2(mActivity, mView.findViewById(R.id.draw_on_photo_lib_brush_row_2),
                this, Constant.BASIC_BRUSH2, Constant.BRUSH_EFFECT_NAME_2);
        UtilUIEffectMenu.loadEffects3(mActivity, mView.findViewById(R.id.draw_on_photo_lib_brush_row_3),
                this, Constant.BASIC_BRUSH3, Constant.BRUSH_EFFECT_NAME_3);

        SeekBar size = mView.findViewById(R.id.draw_on_photo_lib_seek_size);
        size.setProgress(mSize);
        size.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSize = progress;
                updateBrush(true);
            }
        });
        SeekBar opacity = mView.findViewById(R.id.draw_on_photo_lib_seek_opacity);
        opacity.setProgress(mOpacity);
        opacity.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mOpacity = progress;
                updateBrush(true);
            }
        });
        if (!mSupportsAlpha) {
            opacity.setVisibility(View.GONE);
            mView.findViewById(R.id.draw_on_photo_lib_opacity_label).setVisibility(View.GONE);
        }

        mView.findViewById(R.id.draw_on_photo_lib_ok).setOnClickListener(v -> {
            updateBrush(true);
            setViewInvisible();
            mListener.onOk(ColorPicker.this, getColorWithOpacity());
        });
        final int startColor = mColor, startOpacity = mOpacity, startSize = mSize, startType = mBrushType;
        mView.findViewById(R.id.draw_on_photo_lib_cancel).setOnClickListener(v -> {
            mColor = startColor;
            mOpacity = startOpacity;
            mSize = startSize;
            mBrushType = startType;
            updateBrush(true);
            setViewInvisible();
            mListener.onCancel(ColorPicker.this);
        });

        // Shows the starting brush without reporting it; it is what the screen already draws with.
        updateBrush(false);
        return mView;
    }

    /**
     * Called by the brush rows with the drawable id of the clicked icon.
     */
    @Override
    public void onBrushSelect(int iconResId) {
        for (int row = 0; row < BRUSH_ICONS.length; row++) {
            for (int i = 0; i < BRUSH_ICONS[row].length; i++) {
                if (BRUSH_ICONS[row][i] == iconResId) {
                    mBrushType = BRUSH_TYPES[row][i];
                    updateBrush(true);
                    return;
                }
            }
        }
    }

    public boolean isViewVisible() {
        return sShownView != null && sShownView.isAttachedToWindow();
    }

    public void setViewVisible() {
        mView.setVisibility(View.VISIBLE);
        sShownView = mView;
    }

    /**
     * Takes the open panel, whichever picker built it, off the screen.
     */
    public void setViewInvisible() {
        if (sShownView != null && sShownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sShownView.getParent()).removeView(sShownView);
        }
        sShownView = null;
    }

    private int getColorWithOpacity() {
        return (mOpacity << 24) | (mColor & 0x00FFFFFF);
    }

    /**
     * Builds a brush of the current type with the current colour, size and opacity, shows it in
     * the preview and, if report is true, hands it to the listener.
     */
    private void updateBrush(boolean report) {
        mViewCurrentColor.setBackgroundColor(getColorWithOpacity());
        Drawing brush = createBrush(mBrushType);
        // The opacity also goes into the colour, since the drawing views pass most brushes only
        // their colour and width.
        brush.setColor(getColorWithOpacity());
        brush.setStrokeWidth(mSize);
        brush.setAlpha(mOpacity);
        brush.setRadius(mSize);
        brush.setBrushType(mBrushType);
        mPreview.setDrawingObject(brush);
        mPreview.invalidate();
        if (report) {
            mBrushListener.onBrushSelected(brush);
        }
    }

    private Drawing createBrush(int type) {
        if (type == BrushPreset.ID_THICK_BRUSH) {
            return new ThickBrushGenericClass();
        } else if (type == BrushPreset.ID_SLICED_BRUSH) {
            return new SlicedGenericClass();
        } else if (type == BrushPreset.ID_TRIANGLE_RANDOM) {
            return new TrianglePathEffectGenericClass();
        } else if (type == BrushPreset.ID_MULTIPLE_STROKE_BRUSH) {
            return new MultipleStrokeGenericClass();
        } else if (type == BrushPreset.ID_STAR) {
            return new StarEffectGenericClass(mPreview.getWidth(), mPreview.getHeight());
        } else if (type == BrushPreset.ID_HEART) {
            return new HeartEffectGenericClass(mPreview.getWidth(), mPreview.getHeight());
        } else if (type == BrushPreset.ID_CIRCLE) {
            return new GenericCircleEffectClass();
        } else if (type == BrushPreset.ID_BASIC_1) {
            return new Basic1View();
        } else if (type == BrushPreset.ID_BASIC_2) {
            return new Basic2View();
        } else if (type == BrushPreset.ID_BASIC_3) {
            return new Basic3View();
        } else if (type == BrushPreset.ID_BASIC_4) {
            return new Basic4View();
        } else if (type == BrushPreset.ID_BASIC_5) {
            return new Basic5View();
        } else if (type == BrushPreset.ID_RAINBOW) {
            return new RainbowView();
        } else if (type == BrushPreset.ID_GRADIENT) {
            return new GradientBrush();
        } else if (type == BrushPreset.ID_NEON) {
            return new NeonBrush();
        } else if (type == BrushPreset.ID_TRIANGLE) {
            return new TriangleBrush();
        } else if (type == BrushPreset.ID_SPECIAL_2) {
            return new Special_Brush_2(mActivity);
        }
        return new DashBrush();
    }

    /**
     * The brush type of the highlighted icon that the brush rows keep in the preferences; Dash,
     * the first icon, when it matches none.
     */
    private static int typeOfSelectedIcon(int selectedDrawable) {
        for (int row = 0; row < SELECTED_ICONS.length; row++) {
            for (int i = 0; i < SELECTED_ICONS[row].length; i++) {
                if (SELECTED_ICONS[row][i] == selectedDrawable) {
                    return BRUSH_TYPES[row][i];
                }
            }
        }
        return BrushPreset.ID_DASH;
    }

    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
