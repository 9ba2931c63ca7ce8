package com.ralroza.photoeditor;

/**
 * How {@link PhotoEditor#saveAsFile} writes the image.
 */
public class SaveSettings {
    private final boolean mClearViewsEnabled;
    private final boolean mTransparencyEnabled;

    private SaveSettings(Builder builder) {
        mClearViewsEnabled = builder.mClearViewsEnabled;
        mTransparencyEnabled = builder.mTransparencyEnabled;
    }

    /** After a successful save, the strokes, added views and their history are cleared. */
    boolean isClearViewsEnabled() {
        return mClearViewsEnabled;
    }

    /** Where nothing covers the image it stays transparent; otherwise it is filled white. */
    boolean isTransparencyEnabled() {
        return mTransparencyEnabled;
    }

    public static class Builder {
        private boolean mClearViewsEnabled = true;
        private boolean mTransparencyEnabled = true;

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            mClearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            mTransparencyEnabled = transparencyEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
