package com.ralroza.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralroza.firebase.model.AdsConfig;
import com.ralroza.firebase.model.MoreApp;
import com.ralroza.photocollage.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragileFirebaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsAndUnfetchedRemoteConfigFallsBackToBundledValues() {
        assertTrue(context instanceof MainApplication);
        AdsConfig config = FragileFirebase.getAdsConfig(context);
        assertTrue(config.isShowAds() && config.isShowMoreApps() && config.isShowOther());
        assertEquals(FragileFirebase.INTERSTITIAL_FREQUENCY, FragileFirebase.getInterstitialFrequency(context));
        List<MoreApp> apps = FragileFirebase.getMoreApps(context);
        assertEquals(17, apps.size());
        assertEquals("Music Cutter", apps.get(0).getAppName());
        assertEquals("com.ralroza.musiccutter", apps.get(0).getPackageName());
        assertTrue(apps.get(0).getIconUrl().startsWith("https://"));
    }

    @Test
    public void moreAppsDropTheRunningApp() {
        String json = "[{\"appName\":\"Me\",\"packageName\":\"" + context.getPackageName() + "\"},"
                + "{\"appName\":\"Other\",\"packageName\":\"com.example.other\"}]";
        List<MoreApp> apps = FragileFirebase.getMoreAppsFromJson(context, json);
        assertEquals(1, apps.size());
        assertEquals("com.example.other", apps.get(0).getPackageName());
        assertTrue(FragileFirebase.getMoreAppsFromJson(context, "{broken").isEmpty());
    }
}
