/*
 * Bottom-sheet dialog for brush settings, with seek bars for size and opacity and a color grid,
 * each reporting user changes to the Properties listener the host sets. The static show overloads
 * create and display the sheet. The second overload passes size and opacity through arguments that
 * onViewCreated uses to preset the seek bars. Picking a color closes the sheet when a listener is
 * set.
 */
package com.ralroza.photocollage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.widget.ColorPickerAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BrushFragment extends BottomSheetDialogFragment implements ColorPickerAdapter.OnColorClickListener {

    /**
     * Argument keys read back in onViewCreated; size is stored as a float and opacity as an int.
     */
    public static final String EXTRA_BRUSH_SIZE = "extra_brush_size";
    public static final String EXTRA_BRUSH_OPACITY = "extra_brush_opacity";

    /**
     * Optional; while null, seek bar moves only update the labels and color clicks do nothing.
     */
    private Properties mProperties;

    // Show brush fragment with default properties
    public static BrushFragment show(AppCompatActivity appCompatActivity) {
        BrushFragment brushFragment = new BrushFragment();
        brushFragment.show(appCompatActivity.getSupportFragmentManager(), "BrushFragment");
        return brushFragment;
    }

    // Show brush fragment with custom brush size and opacity
    public static BrushFragment show(AppCompatActivity appCompatActivity, float brushSize, int brushOpacity) {
        Bundle args = new Bundle();
        args.putFloat(EXTRA_BRUSH_SIZE, brushSize);
        args.putInt(EXTRA_BRUSH_OPACITY, brushOpacity);

        BrushFragment brushFragment = new BrushFragment();
        brushFragment.setArguments(args);
        brushFragment.show(appCompatActivity.getSupportFragmentManager(), "BrushFragment");
        return brushFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_brush, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        SeekBar sbOpacity = view.findViewById(R.id.sb_opacity);
        SeekBar sbSize = view.findViewById(R.id.sb_size);

        TextView tvBrushSize = view.findViewById(R.id.tv_brush_size_value);
        TextView tvBrushOpacity = view.findViewById(R.id.tv_brush_opacity_value);

        // Without arguments the seek bars keep their layout defaults
        Bundle args = getArguments();
        if (args != null) {
            // The float size is truncated to int progress, so 12.7 shows as 12; SeekBar clamps
            // out-of-range progress to its own bounds.
            sbSize.setProgress((int) args.getFloat(EXTRA_BRUSH_SIZE));
            sbOpacity.setProgress(args.getInt(EXTRA_BRUSH_OPACITY));
        }

        // Labels are filled from the current progress, so they match either the preset or the
        // layout default.
        tvBrushSize.setText(String.valueOf(sbSize.getProgress()));
        tvBrushOpacity.setText(sbOpacity.getProgress() + "%");

        // Set up listeners
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported; programmatic progress changes update neither the
                // label nor the listener.
                if (fromUser) {
                    tvBrushOpacity.setText(progress + "%");
                    if (mProperties != null) {
                        mProperties.onOpacityChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvBrushSize.setText(String.valueOf(progress));
                    if (mProperties != null) {
                        mProperties.onBrushSizeChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        recyclerView.setHasFixedSize(true);
        // The adapter calls back onColorClickListener on this fragment with the chosen color.
        recyclerView.setAdapter(new ColorPickerAdapter(this));
    }

    @Override
    public void onColorClickListener(int colorCode) {
        // With no listener the click is ignored and the sheet stays open; otherwise the sheet is
        // dismissed before the color is delivered.
        if (mProperties != null) {
            dismiss();
            mProperties.onColorChanged(colorCode);
        }
    }

    /**
     * The listener is held only in this field, not in the arguments, so it has to be set again on
     * any new instance of the fragment.
     */
    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }

    public interface Properties {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }
}
