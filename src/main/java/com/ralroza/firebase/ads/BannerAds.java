package com.ralroza.firebase.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner slot placed in layouts (id banner_ads). No ad network is served, so no ad ever shows: the
 * slot stays GONE and takes no room.
 */
public class BannerAds extends FrameLayout {

    public BannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void setShowAds(boolean show) {
    }
}
