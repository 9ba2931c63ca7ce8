package com.ralroza.photocollage.freedom;

import com.ralroza.photocollage.collage.view.MultiTouch;

/**
 * Touch controller of the free collage canvas (StickerViewFreeCollage): the shared gesture logic,
 * carrying Image.PositionAndScale. Taps and long presses are not reported here.
 */
public class CustomTouch extends MultiTouch<Image.PositionAndScale> {

    public CustomTouch(CommonListener listener) {
        super(listener, new Image.PositionAndScale(), new Image.PositionAndScale());
    }

    public interface CommonListener extends MultiTouch.Listener<Image.PositionAndScale> {
    }
}
