/*
 * Callback that passes a chosen brush on as an untyped Object.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

public interface BrushPropertyListener {
    void onBrushSelected(Object object);
}
