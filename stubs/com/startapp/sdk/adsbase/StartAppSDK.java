// Stand-in for Start.io's StartAppSDK (not served here): no ad service is rebuilt, no ad ever fills.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    private static String sAppId;
    private static boolean sReturnAdsEnabled;
    private static boolean sConsent;
    private static long sConsentTimestamp;

    private StartAppSDK() {
    }

    /** Keeps the app id and return-ads choice; there is no ad server to register with. */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        sAppId = appId;
        sReturnAdsEnabled = returnAdsEnabled;
    }

    /** Records the user's consent of the given type and when it was given. */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        sConsent = enabled;
        sConsentTimestamp = timestamp;
    }
}
