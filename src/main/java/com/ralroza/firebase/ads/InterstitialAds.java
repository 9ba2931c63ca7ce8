package com.ralroza.firebase.ads;

import android.app.Activity;

/**
 * Full-screen ads between screens. No ad network is served, so no ad ever shows: show runs the
 * callback with false.
 */
public class InterstitialAds {
    public interface Callback {
        /**
         * @param isShown true when an ad was shown and has closed; false when none showed
         */
        void onAdClosed(boolean isShown);
    }

    public InterstitialAds(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAds() {
    }

    /**
     * The callback (may be null) runs at once with false.
     */
    public void show(boolean checkFrequency, Callback callback) {
        if (callback != null) callback.onAdClosed(false);
    }
}
