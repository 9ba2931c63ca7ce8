// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config, not served here):
// there is no Remote Config server, so no fetch succeeds and every key reads as never fetched.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig sInstance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forResult(null);
    }

    /** With no server to reach, the fetch fails and nothing is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Task.forException(new IllegalStateException("No Remote Config server in this build"));
    }

    /** A key never fetched (and with no default set) reads as the real client reads it: "". */
    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }

    /** A key never fetched (and with no default set) reads as the real client reads it: 0. */
    public long getLong(String key) {
        return DEFAULT_VALUE_FOR_LONG;
    }
}
