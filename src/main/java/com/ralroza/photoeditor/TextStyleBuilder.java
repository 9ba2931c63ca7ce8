package com.ralroza.photoeditor;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Style of a text placed by {@link PhotoEditor#addText} or changed by {@link PhotoEditor#editText}.
 */
public class TextStyleBuilder {
    private int mTextColor = Color.WHITE;

    public TextStyleBuilder withTextColor(int color) {
        mTextColor = color;
        return this;
    }

    void applyStyle(TextView textView) {
        textView.setTextColor(mTextColor);
    }
}
