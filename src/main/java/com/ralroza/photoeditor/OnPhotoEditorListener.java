package com.ralroza.photoeditor;

import android.view.View;

/**
 * Events of a {@link PhotoEditor}. viewType is one of PhotoEditor's VIEW_TYPE_* constants;
 * numberOfAddedViews counts the strokes and views the editor holds after the change.
 */
public interface OnPhotoEditorListener {

    /**
     * A placed text was tapped: rootView is the view to hand back to
     * {@link PhotoEditor#editText(View, String, TextStyleBuilder)}.
     */
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(int viewType, int numberOfAddedViews);

    void onRemoveViewListener(int viewType, int numberOfAddedViews);

    /** A stroke or a move of an added view began. */
    void onStartViewChangeListener(int viewType);

    /** The stroke or move ended. */
    void onStopViewChangeListener(int viewType);
}
