package com.ralroza.photocollage.collage.view;

/**
 * Touch controller of the collage canvas (StickerView). The collage takes a tap or a long press as
 * a click on the object under the finger, and reports it through onLongClick.
 */
public class CustomTouch extends MultiTouch<ImageObject.PositionAndScale> {
    private final CommonListener mListener;

    public CustomTouch(CommonListener listener) {
        super(listener, new ImageObject.PositionAndScale(), new ImageObject.PositionAndScale());
        mListener = listener;
    }

    @Override
    protected void onTap(Object obj, PointInfo touchPoint) {
        mListener.onLongClick(obj, touchPoint);
    }

    @Override
    protected void onLongPress(Object obj, PointInfo touchPoint) {
        mListener.onLongClick(obj, touchPoint);
    }

    public interface CommonListener extends MultiTouch.Listener<ImageObject.PositionAndScale> {
        void onLongClick(Object obj, PointInfo touchPoint);
    }
}
