// Stand-in for Start.io's StartAppAd (not served here): no ad service is rebuilt, no ad ever fills.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
