/*
 * Lets the user type text, style it with font, color, opacity and shadow, and save it as a cropped
 * PNG. onViewCreated wires the SegmentedView menu, the six seek bars and the font pager back to
 * this fragment. onSegmentedViewSelect switches between the keyboard, font, color and shadow
 * panels, and onProgressChanged applies color, opacity and shadow to the text view. The done
 * button draws the text view into a bitmap, saveImageInBitmap writes it to the app's files
 * directory, and the stored path goes to the Callback before the dialog closes.
 */
package com.ralroza.photocollage.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.utils.BitmapUtils;
import com.ralroza.photocollage.widget.SegmentedView;
import com.ralroza.photocollage.widget.TextStyleAdapter;

import java.io.File;
import java.io.FileOutputStream;

import me.relex.circleindicator.CircleIndicator;

public class TextFragment extends DialogFragment implements SegmentedView.SegmentedViewOnSelect,
        SeekBar.OnSeekBarChangeListener, TextStyleAdapter.CallbackFont {
    private TextView tvContent;
    private ImageButton ivKeyboard, ivFontStyle, ivColor, ivShadow;
    private View mFontView, mColorView, mShadowView;
    private SeekBar mSeekbarTextColor, mSeekbarShadowColor;
    /**
     * Last color chosen on the text color bar; the opacity bar reuses its red, green and blue. It
     * is 0 until that bar moves, so opacity changes tint the text black until then.
     */
    private int mColorCode;
    /**
     * Color chosen on the shadow color bar; it takes effect only the next time the shadow offset
     * bar moves.
     */
    private int mCurrentColorShadow;
    /**
     * Path of the last saved image, or null after a failed save.
     */
    private String mFilePath;
    private Callback mCallback;

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvContent = view.findViewById(R.id.text_content);
        final SegmentedView layoutMenu = view.findViewById(R.id.text_menu_view);

        ivKeyboard = view.findViewById(R.id.ivKeyboard);
        ivFontStyle = view.findViewById(R.id.ivFontStyle);
        ivColor = view.findViewById(R.id.ivColor);
        ivShadow = view.findViewById(R.id.ivShadow);
        mFontView = view.findViewById(R.id.text_menu_font_view);
        mColorView = view.findViewById(R.id.text_menu_color_view);
        mShadowView = view.findViewById(R.id.text_menu_shadow_view);
        mSeekbarTextColor = view.findViewById(R.id.text_seek_bar_color);
        SeekBar seekbarColorTemp = view.findViewById(R.id.text_seek_bar_color_temp);
        SeekBar seekbarColorOpacity = view.findViewById(R.id.text_seek_bar_color_opacity);
        mSeekbarShadowColor = view.findViewById(R.id.text_seek_bar_shadow_color);
        SeekBar seekbarShadowColorTemp = view.findViewById(R.id.text_seek_bar_shadow_color_temp);
        SeekBar seekbarShadow = view.findViewById(R.id.text_seek_bar_shadow_offset);
        final ViewPager viewFont = view.findViewById(R.id.text_font_view_pager);
        final CircleIndicator indicator = view.findViewById(R.id.circleIndicator);

        // on click done
        view.findViewById(R.id.ivDone).setOnClickListener(v -> {
            hideKeyboard();
            if (TextUtils.isEmpty(tvContent.getText().toString())) {
                Toast.makeText(getActivity(), R.string.msg_text_failed,
                        Toast.LENGTH_SHORT).show();
            } else {
                // measure(0, 0) is an UNSPECIFIED spec in both directions, so the bitmap takes the
                // text's natural size rather than its laid-out size.
                tvContent.measure(0, 0);
                Bitmap b = Bitmap.createBitmap(tvContent.getMeasuredWidth(),
                        tvContent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // The cursor is hidden before drawing so it does not appear in the image.
                tvContent.setCursorVisible(false);
                tvContent.draw(c);
                saveImageInBitmap(b);
                // mFilePath is null after a failed save: the text stays open for another try.
                if (mFilePath == null) return;
                if (mCallback != null) {
                    mCallback.onResult(mFilePath);
                }
                dismiss();
            }
        });

        //click back
        view.findViewById(R.id.ivBackText).setOnClickListener(v -> {
            hideKeyboard();
            dismiss();
        });

        // Max is the last index of App.COLOR_LIST, so any progress is a valid index into it in
        // onProgressChanged.
        mSeekbarTextColor.setMax(App.COLOR_LIST.length - 1);
        mSeekbarTextColor.setThumb(App.getColorDrawable(getResources(), 0));
        // The temp bars share the same range and only forward their progress to the main bars.
        seekbarColorTemp.setMax(App.COLOR_LIST.length - 1);
        seekbarColorTemp.setThumb(getResources().getDrawable(R.drawable.empty_bg));
        mSeekbarShadowColor.setMax(App.COLOR_LIST.length - 1);
        mSeekbarShadowColor.setThumb(App.getColorDrawable(getResources(), 0));
        seekbarShadowColorTemp.setMax(App.COLOR_LIST.length - 1);
        seekbarShadowColorTemp.setThumb(getResources().getDrawable(R.drawable.empty_bg));
        // These values are set before the listeners are attached, so they raise no callback and
        // nothing is applied to the text until the user moves a bar.
        seekbarColorOpacity.setProgress(100);
        seekbarShadow.setProgress(50);

        layoutMenu.setSegmentedViewOnSelect(this);
        mSeekbarTextColor.setOnSeekBarChangeListener(this);
        seekbarColorTemp.setOnSeekBarChangeListener(this);
        seekbarColorOpacity.setOnSeekBarChangeListener(this);
        mSeekbarShadowColor.setOnSeekBarChangeListener(this);
        seekbarShadowColorTemp.setOnSeekBarChangeListener(this);
        seekbarShadow.setOnSeekBarChangeListener(this);

        TextStyleAdapter textStyleAdapter = new TextStyleAdapter(getActivity());
        textStyleAdapter.setCallbackFont(this);
        viewFont.setAdapter(textStyleAdapter);
        indicator.setViewPager(viewFont);

        showKeyboard();
        tvContent.requestFocus();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void saveImageInBitmap(Bitmap bitmap) {
        bitmap = BitmapUtils.cropTransparentArea(bitmap);
        File filesDir = getActivity().getFilesDir();
        String fileName = "MyArt_" + System.currentTimeMillis();
        filesDir.mkdirs();
        File file = new File(filesDir, fileName + Constant.FILE_EXTENSION);
        if (file.exists())
            file.delete();
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
            // The path is stored only after the stream has closed without error.
            mFilePath = file.getPath();
        } catch (Exception e) {
            // A failure is shown as a toast and leaves no path for the caller.
            mFilePath = null;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSegmentedViewSelect(int position) {
        // Positions 0 to 3 map to keyboard, font, color and shadow. Each case selects exactly one
        // button and shows at most one panel, and only the keyboard case shows the keyboard and
        // refocuses the text.
        switch (position) {
            case 0:
                showKeyboard();
                ivColor.setSelected(false);
                ivKeyboard.setSelected(true);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
                tvContent.requestFocus();
                break;
            case 1:
                hideKeyboard();
                ivKeyboard.setSelected(false);
                ivColor.setSelected(false);
                ivFontStyle.setSelected(true);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.VISIBLE);
                mShadowView.setVisibility(View.GONE);
                break;
            case 2:
                hideKeyboard();
                ivKeyboard.setSelected(false);
                ivColor.setSelected(true);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.VISIBLE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
                break;
            case 3:
                hideKeyboard();
                ivColor.setSelected(false);
                ivKeyboard.setSelected(false);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(true);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectedFont(int position) {
        // The typeface is loaded from assets on every selection, with position used as an index
        // into App.TEXT_FONT.
        tvContent.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + App.TEXT_FONT[position]));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.text_seek_bar_color:
                // The thumb is redrawn in the chosen color. The text gets the list color as it is,
                // replacing any opacity set earlier until the opacity bar moves again.
                mSeekbarTextColor.setThumb(App.getColorDrawable(getResources(), progress));
                int color = App.COLOR_LIST[progress];
                mColorCode = color;
                tvContent.setTextColor(color);
                break;
            case R.id.text_seek_bar_color_temp:
                // The check skips the call when both bars already agree.
                if (mSeekbarTextColor.getProgress() != progress)
                    mSeekbarTextColor.setProgress(progress);
                break;
            case R.id.text_seek_bar_color_opacity:
                if (!TextUtils.isEmpty(tvContent.getText().toString())) {
                    // Alpha is progress × 2, so the starting progress of 100 gives alpha 200 and 0
                    // gives fully transparent text; nothing changes while the text is empty.
                    tvContent.setTextColor(Color.argb(progress * 2,
                            Color.red(mColorCode), Color.green(mColorCode), Color.blue(mColorCode)));
                }
                break;
            case R.id.text_seek_bar_shadow_color:
                mSeekbarShadowColor.setThumb(App.getColorDrawable(getResources(), progress));
                mCurrentColorShadow = App.COLOR_LIST[progress];
                break;
            case R.id.text_seek_bar_shadow_color_temp:
                if (mSeekbarShadowColor.getProgress() != progress)
                    mSeekbarShadowColor.setProgress(progress);
                break;
            case R.id.text_seek_bar_shadow_offset:
                // The blur radius is progress / 4, so 50 gives 12.5. The offset is fixed at 6
                // pixels up and left, and the color is the one last picked on the shadow color
                // bar.
                tvContent.setShadowLayer(progress / 4.0f, -6, -6, mCurrentColorShadow);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state; SHOW_FORCED keeps it up until it
        // is hidden explicitly, as hideKeyboard does.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment view's window token, so it can only run while the view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public interface Callback {
        void onResult(String filePath);
    }
}
