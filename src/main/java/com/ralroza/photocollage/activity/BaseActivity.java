/*
 * Base class for the app's activities that ties ads to the activity lifecycle. The interstitial is
 * made in onCreate, and the banner is looked up by R.id.banner_ads whenever setContentView(int)
 * runs. Both are resumed and paused with the activity, and the banner is destroyed in onDestroy. A
 * layout without that id leaves mBannerAds null, and every banner call then does nothing. The
 * toolbar home button finishes the activity.
 */
package com.ralroza.photocollage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.firebase.ads.BannerAds;
import com.ralroza.firebase.ads.InterstitialAds;
import com.ralroza.photocollage.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set only by the int overload of setContentView; other overloads leave it null.
     */
    BannerAds mBannerAds;
    private InterstitialAds mInterstitialAds;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAds = new InterstitialAds(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        mBannerAds = findViewById(R.id.banner_ads);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume ads
        if (mBannerAds != null) mBannerAds.onResume();
        mInterstitialAds.onResume();
    }

    @Override
    protected void onPause() {
        // pause ads
        if (mBannerAds != null) mBannerAds.onPause();
        // Ads pause before super.onPause, mirroring onResume, where they resume after it.
        mInterstitialAds.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // destroy ads
        if (mBannerAds != null) mBannerAds.onDestroy();
        super.onDestroy();
    }

    /**
     * Hide/display banner ads
     * @param show true = display; false = hide
     */
    public void setShowBannerAds(boolean show) {
        if (mBannerAds != null) mBannerAds.setShowAds(show);
    }

    /**
     * Loads a new interstitial ad if none is loaded yet.
     */
    public void loadInterstitialAds() {
        if (!mInterstitialAds.isLoaded()) mInterstitialAds.loadAds();
    }

    public void showInterstitialAds(InterstitialAds.Callback callback) {
        mInterstitialAds.show(true, callback);
    }
}
