/*
 * Callback that receives the index of a selected sticker.
 */
package com.ralroza.photocollage.collage.untility;

public interface EffectSelectListener {
    void onStickerSelect(int stickerIndex);
}
