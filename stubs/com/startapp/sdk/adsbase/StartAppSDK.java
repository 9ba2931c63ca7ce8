// Stand-in for Start.io's StartAppSDK (not served here): no ad service is rebuilt, no ad ever fills.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    private StartAppSDK() {
    }

    /** There is no ad server to register with. */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
