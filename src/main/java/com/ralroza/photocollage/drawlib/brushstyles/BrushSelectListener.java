package com.ralroza.photocollage.drawlib.brushstyles;

/**
 * Callback that reports the selected brush by its position index.
 */
public interface BrushSelectListener {
    void onBrushSelect(int index);
}
