// Stand-in for Start.io's StartAppAd (not served here): no ad service is rebuilt, no ad ever fills.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    private static boolean sSplashDisabled;
    private static boolean sAutoInterstitialDisabled;

    private StartAppAd() {
    }

    public static void disableSplash() {
        sSplashDisabled = true;
    }

    public static void disableAutoInterstitial() {
        sAutoInterstitialDisabled = true;
    }
}
