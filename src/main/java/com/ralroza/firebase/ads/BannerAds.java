package com.ralroza.firebase.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralroza.firebase.FragileFirebase;

/**
 * Banner slot placed in layouts (id banner_ads). It shows only while ads are wanted (setShowAds),
 * the pro version is not bought, the ads config allows ads, and an ad has filled it. No ad network
 * is part of this build, so no request ever fills and the slot stays GONE.
 */
public class BannerAds extends FrameLayout {
    private boolean mShowAds = true;
    private boolean mFilled;
    private boolean mPaused;

    public BannerAds(Context context) {
        this(context, null);
    }

    public BannerAds(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until an ad fills, so an empty slot takes no room.
        setVisibility(View.GONE);
    }

    public void onResume() {
        mPaused = false;
        loadAds();
        updateVisibility();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mFilled = false;
        removeAllViews();
        updateVisibility();
    }

    /**
     * @param show true = display; false = hide
     */
    public void setShowAds(boolean show) {
        mShowAds = show;
        loadAds();
        updateVisibility();
    }

    private boolean canShowAds() {
        return mShowAds && !FragileFirebase.isProVersionPurchased(getContext())
                && FragileFirebase.getAdsConfig(getContext()).isShowAds();
    }

    /**
     * A request for FragileFirebase.ADMOB_BANNER_AD_UNIT goes out only when an ad may show and none
     * is there yet. With no ad network in this build, every request answers "no fill".
     */
    private void loadAds() {
        if (mFilled || mPaused || !canShowAds()) return;
        onAdFailedToLoad();
    }

    private void onAdFailedToLoad() {
        mFilled = false;
        updateVisibility();
    }

    private void updateVisibility() {
        setVisibility(mFilled && canShowAds() ? View.VISIBLE : View.GONE);
    }
}
