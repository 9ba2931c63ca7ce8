/*
 * Full-screen dialog for entering a line of text and picking its color. show stores the starting
 * text and color in the arguments and displays the dialog. onViewCreated reads them back into the
 * EditText, and a ColorPickerAdapter updates the color on each pick. Done dismisses the dialog
 * and, when the trimmed text is not empty, reports the text and color to the TextEditor.
 */
package com.ralroza.photocollage.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.widget.ColorPickerAdapter;

public class TextFragment2 extends DialogFragment implements ColorPickerAdapter.OnColorClickListener {
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    private TextEditor mTextEditor;
    private EditText mEtAddText;
    /**
     * Current color, taken from the arguments at first and then from each picker click.
     */
    private int mColorCode;

    @NonNull
    public static TextFragment2 show(@NonNull AppCompatActivity appCompatActivity, @NonNull String inputText, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextFragment2 fragment = new TextFragment2();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TextFragment2.class.getSimpleName());
        return fragment;
    }

    public static TextFragment2 show(@NonNull AppCompatActivity appCompatActivity) {
        // Starts with empty text in white.
        return show(appCompatActivity, "", Color.WHITE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set in onStart, after super.onStart, because the dialog window exists by then.
            // Match-parent sizing with a transparent background lets the layout fill the screen.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtAddText = view.findViewById(R.id.et_add_text);
        TextView tvAddTextDone = view.findViewById(R.id.tv_add_text_done);

        RecyclerView rvTextColor = view.findViewById(R.id.recycler_view);
        rvTextColor.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this);
        rvTextColor.setAdapter(colorPickerAdapter);

        // Arguments are expected from show(); a fragment created any other way has none.
        mEtAddText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        mEtAddText.setTextColor(mColorCode);

        mEtAddText.requestFocus();

        tvAddTextDone.setOnClickListener(v -> {
            // Dismisses first. Input of only whitespace trims to empty, so the dialog closes
            // without calling back.
            dismiss();
            String inputText = mEtAddText.getText().toString().trim();
            if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                mTextEditor.onDone(inputText, mColorCode);
            }
        });
    }

    @Override
    public void onColorClickListener(int colorCode) {
        mColorCode = colorCode;
        mEtAddText.setTextColor(colorCode);
    }

    /**
     * The listener is read only when done is pressed, so it may be set after show.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    public interface TextEditor {
        void onDone(String inputText, int colorCode);
    }
}
