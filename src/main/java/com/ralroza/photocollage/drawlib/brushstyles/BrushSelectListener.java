package com.ralroza.photocollage.drawlib.brushstyles;

/**
 * Callback that reports the selected brush by the drawable id of its icon.
 */
public interface BrushSelectListener {
    void onBrushSelect(int iconResId);
}
