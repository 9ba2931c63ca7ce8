/*
 * Sets up the ad SDKs and Firebase Remote Config, then serves app settings read from Remote
 * Config, with built-in constants as the fallback. init must run first: it sets a 12-hour minimum
 * fetch interval and, once that is applied, starts a fetch-and-activate. The getters read whatever
 * values are active at call time, so until activation they see missing keys and return defaults.
 * getMoreApps passes its JSON to getMoreAppsFromJson, which parses it and drops the running app. A
 * pro flag kept in default shared preferences, a store launcher and a connectivity check sit
 * alongside.
 */
package com.ralroza.firebase;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.ralroza.firebase.model.AdsConfig;
import com.ralroza.firebase.model.MoreApp;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FragileFirebase {
    public static final String DATE_FORMAT_PATTERN = "ddMMyyyy";
    public static final String ADMOB_BANNER_AD_UNIT = "YOUR_ADMOB_BANNER_AD_UNIT";
    public static final String ADMOB_INTERSTITIAL_AD_UNIT = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT";
    public static final String ADMOB_NATIVE_AD_UNIT = "YOUR_ADMOB_NATIVE_AD_UNIT";
    public static final String STARTAPP_APP_ADS_ID = "YOUR_STARTAPP_APP_ID";

    /**
     * The three DATE_SHOW_* values are passed together to the AdsConfig constructor whenever the
     * remote ads config is missing, unparsable or throws.
     */
    public static final String DATE_SHOW_ADS = "20102021";
    public static final String DATE_SHOW_MORE_APPS = "20102021";
    public static final String DATE_SHOW_OTHER = "20102021";

    /**
     * In milliseconds: 90 * 1000 = 90000 ms, so 90 seconds. getInterstitialFrequency returns the
     * remote value in its place without converting it, so the remote value must be in milliseconds
     * too.
     */
    public static final int INTERSTITIAL_FREQUENCY = 90 * 1000;
    /**
     * JSON array of objects whose appName, iconUrl and packageName keys Gson maps onto MoreApp. It
     * is used when the remote more_apps value is empty or reading it throws.
     */
    public static final String MORE_APPS = "[" +
            "   {" +
            "     \"appName\": \"Music Cutter\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/LlXBb1ofqVZG7d3mzWpzv4kti_ZnuCUtKsqV3fwPnyrNHmUn2DzwyjgF9AdFRrfzDw\"," +
            "     \"packageName\": \"com.ralroza.musiccutter\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"MP3 Recorder\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/kRu2jHXJ0KQABUS9YjGVGSJwZfYcHUkiO51zkAcPqlAGT7ZUSzsDx9m-JMQl8Jiobg\"," +
            "     \"packageName\": \"com.ralroza.recorder\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Compass Pro Free\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/nEaCLooaQGSkWef61IHsIuQvobt0V4-ptel07HqXl1etshgPCb2X6s9gckvPY7k8auI\"," +
            "     \"packageName\": \"com.ralroza.compass\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"GPS Speedometer, Distance Meter\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/JV3KGnR8e12o1X27SGdFFUev0-VA-EBhKU7ksQUR1RhaQG4gc4cT7TcbJpfRzaaTrbYt\"," +
            "     \"packageName\": \"com.ralroza.gpsspeedometer\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Smart Alarm\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/-NeidA4DgXVM4a0Rik_h3cuwOPPznPtJDPgN9Eipvzk_VwXCExMA0aAhyyslzg8Khw\"," +
            "     \"packageName\": \"com.ralroza.alarmclock\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Unit Converter\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/iXBVtyL9bFqq_c-QRT3fJx9w__DgY8G0hrKyqH1tY7vb-zVRhSthXnr0kWzMu4v3e5Xi\"," +
            "     \"packageName\": \"com.ralroza.unitconverter\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"QR Scanner, Barcode Scanner\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/EmLTNTPtHWoSDkvkQZXNXIZSM5qa28tUgsI4hkA7YJlMSfX8T9SSfCSRE8OGR-sPYSCt\"," +
            "     \"packageName\": \"com.ralroza.qrscanner\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Minimal Calculator\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/U-JewnctaCTf1fl18dmXOHWDs_qMVJC5VopoV6B4ka3knMd9A8LHhhQ3NbNdwe2C4Q\"," +
            "     \"packageName\": \"com.ralroza.minimalcalculator\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Flashlight super bright\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/9KqtiNCLZMhumHDyVI-y1HOpRC4-KIqEpPjReWNgHcgYvqBsP2kgdkJCXh32JkLnJA\"," +
            "     \"packageName\": \"com.ralroza.flashlight\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Video Maker\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/N-9G34ycETXkAGxtW9TmSkshkhZ1HRvq9QSw9i_YOnYbEBdbHOiNUyWLqZi-QVeekZHd\"," +
            "     \"packageName\": \"com.ralroza.videomaker\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Screen Recorder\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/WpQ_IAhX0UNDY92IiffI4-GpaMHoyor9UiLvuh1_j07hJDDi0r83lceCyTtW5heLbjE\"," +
            "     \"packageName\": \"com.ralroza.screenrecorder\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Music Editor\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/mqrZSKtv-hgvLMcoYBPumniAmZi28HQ_bh6wEu_4ACeHXDnJNfYbvlTs7Rz9NvXFL6U\"," +
            "     \"packageName\": \"com.ralroza.mp3editor\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Call Recorder\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/F3CUkcsdD3VLYaeriZjvWNqLoe-Sf7Op9s4Uv1nOe34IyMVPh589k6rAekwS9rM0PQA\"," +
            "     \"packageName\": \"com.ralroza.callrecorder\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"App Lock\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/fAeqkafwU7_72WvRSL25zz6EvTUoYW1NsHnPc19upsrkR7--AjnL-fcBdePpNHJMFQ\"," +
            "     \"packageName\": \"com.ralroza.applock\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Music Player\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/SBWwWaPRSbZ1JClfLS0jd-wfWShwgFNvtho5M1EJ1sEIQGszSdZktkiGqLQ4Yh34k4g\"," +
            "     \"packageName\": \"com.ralroza.musicplayer\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Gallery\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/cqK0-pTkYeodUCsVDA9W6Vbam1vQg4E6Ct_y74mYkYKKOfox_Gg_eqowq4MOM4rqpg\"," +
            "     \"packageName\": \"com.ralroza.gallery\"" +
            "   }," +
            "   {" +
            "     \"appName\": \"Voice Changer\"," +
            "     \"iconUrl\": \"https://lh3.googleusercontent.com/HgcICV5JASOTQ8U2DIPT9AjUqZ7NvNghC7UD1DqbsgjAdO0Has_HTEPVypmx8O4AAxw\"," +
            "     \"packageName\": \"com.ralroza.voicechanger\"" +
            "   }" +
            " ]\n";
    /**
     * Key in the default shared preferences. The setter and getter below both use it, and the
     * getter reads false until something is stored.
     */
    public static final String PREF_IS_PRO_VERSION_PURCHASED = "is_pro_version_purchased";

    /**
     * Initialises the ad SDKs and Remote Config. The Remote Config part is asynchronous, so values
     * are not active yet when this returns.
     */
    public static void init(Context context) {
        MobileAds.initialize(context, initializationStatus -> {
        });
        StartAppSDK.init(context, STARTAPP_APP_ADS_ID, false);
        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        context.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("consentApc", true)
                .apply();
        try {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            // 12 * 60 * 60 = 43200 seconds, so a new fetch is allowed at most every 12 hours.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(12 * 60 * 60)
                    .build();
            // Fetching only after the settings task succeeds makes the fetch obey the 12-hour
            // interval. If the settings task fails, no fetch is started here and the getters keep
            // returning defaults.
            config.setConfigSettingsAsync(configSettings).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    config.fetchAndActivate();
                }
            });
        } catch (Exception e) {
            // Setup errors are only logged, so app start-up continues with default values.
            e.printStackTrace();
        }
    }

    public static void setProVersionPurchased(Context context, boolean purchased) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_IS_PRO_VERSION_PURCHASED, purchased).apply();
    }

    public static boolean isProVersionPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_PRO_VERSION_PURCHASED, false);
    }

    /**
     * Always returns an AdsConfig, never null, falling back to the built-in dates.
     */
    public static AdsConfig getAdsConfig(Context context) {
        try {
            // The key is built from the package name with whitespace and dots removed, so a
            // package "a.b.c" reads "ads_config_abc". Each app therefore has its own remote entry.
            String key = "ads_config_" + context.getPackageName().replaceAll("[\\s.]", "");
            String json = FirebaseRemoteConfig.getInstance().getString(key);
            AdsConfig adsConfig = new Gson().fromJson(json, AdsConfig.class);
            // Gson returns null for an empty string, which happens when the key is absent, so that
            // case also yields the defaults.
            return adsConfig == null ? new AdsConfig(DATE_SHOW_ADS, DATE_SHOW_MORE_APPS, DATE_SHOW_OTHER) : adsConfig;
        } catch (Exception ignored) {
            return new AdsConfig(DATE_SHOW_ADS, DATE_SHOW_MORE_APPS, DATE_SHOW_OTHER);
        }
    }

    /**
     * Any exception while reading Remote Config falls back to the embedded MORE_APPS list instead
     * of an empty one.
     */
    public static List<MoreApp> getMoreApps(Context context) {
        try {
            String json = FirebaseRemoteConfig.getInstance().getString("more_apps");
            return getMoreAppsFromJson(context, json);
        } catch (Exception ignored) {
            return getMoreAppsFromJson(context, MORE_APPS);
        }
    }

    /**
     * An empty or null input is swapped for MORE_APPS. Input that is present but malformed gives
     * an empty list, not the built-in list.
     */
    public static List<MoreApp> getMoreAppsFromJson(Context context, String json) {
        json = TextUtils.isEmpty(json) ? MORE_APPS : json;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MoreApp objects rather than maps.
            Type listType = new TypeToken<List<MoreApp>>() {
            }.getType();
            List<MoreApp> apps = new Gson().fromJson(json, listType);
            if (apps == null) {
                return new ArrayList<>();
            }
            // Drop the running app from its own list
            for (int i = apps.size() - 1; i >= 0; i--) {
                // An entry that is null makes this line throw, and the catch then returns an empty
                // list.
                if (context.getPackageName().equals(apps.get(i).getPackageName())) {
                    apps.remove(i);
                }
            }
            return apps;
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the interstitial interval in milliseconds, taking the per-app remote value only when
     * it is positive.
     */
    public static long getInterstitialFrequency(Context context) {
        long frequency = INTERSTITIAL_FREQUENCY;
        try {
            // Uses the same package-derived suffix as getAdsConfig, for example
            // "interstitial_frequency_abc" for package "a.b.c".
            String key = "interstitial_frequency_" + context.getPackageName().replaceAll("[\\s.]", "");
            long value = FirebaseRemoteConfig.getInstance().getLong(key);
            // A missing key reads as 0, and zero or negative values are ignored, so 90000 stays in
            // force.
            if (value > 0) {
                frequency = value;
            }
        } catch (Exception ignored) {
        }
        return frequency;
    }

    /**
     * Opens the store page for packageName, first through the market: scheme handled by the store
     * app.
     */
    public static void showAppFromMarket(Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
            // Activity, such as the application context.
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception anfe) {
            try {
                // If no app handles the market: link, the same listing is opened as a web page. If
                // that also fails, the error is only logged and nothing is shown.
                context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the deprecated NetworkInfo API, so the deprecation warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both give false, as does a network that
        // is present but not connected.
        NetworkInfo activeNetworkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
