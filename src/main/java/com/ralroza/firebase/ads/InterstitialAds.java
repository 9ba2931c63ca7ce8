package com.ralroza.firebase.ads;

import android.app.Activity;

import com.ralroza.firebase.FragileFirebase;

/**
 * Full-screen ads between screens, at most one per FragileFirebase.getInterstitialFrequency
 * across the whole app. The callback always runs, whether an ad showed or not. No ad network is
 * part of this build, so no ad ever loads and none shows.
 */
public class InterstitialAds {
    public interface Callback {
        /**
         * @param isShown true when an ad was shown and has closed; false when none showed
         */
        void onAdClosed(boolean isShown);
    }

    /**
     * When the last interstitial was shown (System.currentTimeMillis), shared by every screen.
     */
    static long sLastShownTime;

    private final Activity mActivity;
    private boolean mLoaded;
    private boolean mPaused;

    public InterstitialAds(Activity activity) {
        mActivity = activity;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Requests FragileFirebase.ADMOB_INTERSTITIAL_AD_UNIT when ads may show. With no ad network in
     * this build, every request answers "no fill", so isLoaded stays false.
     */
    public void loadAds() {
        if (mLoaded || !canShowAds()) return;
        onAdFailedToLoad();
    }

    private void onAdFailedToLoad() {
        mLoaded = false;
    }

    /**
     * Shows a loaded ad if ads are allowed, the screen is in front and, when checkFrequency is
     * true, the app-wide gap since the last ad has passed; otherwise loads one for next time. The
     * callback (may be null) runs in every case.
     */
    public void show(boolean checkFrequency, Callback callback) {
        long now = System.currentTimeMillis();
        boolean due = !checkFrequency
                || now - sLastShownTime >= FragileFirebase.getInterstitialFrequency(mActivity);
        boolean shown = false;
        if (due && !mPaused && canShowAds()) {
            if (isLoaded()) {
                mLoaded = false;
                sLastShownTime = now;
                shown = true;
            } else {
                loadAds();
            }
        }
        if (callback != null) callback.onAdClosed(shown);
    }

    private boolean canShowAds() {
        return !FragileFirebase.isProVersionPurchased(mActivity)
                && FragileFirebase.getAdsConfig(mActivity).isShowAds();
    }
}
