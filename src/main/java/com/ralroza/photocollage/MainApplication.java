/*
 * Runs FragileFirebase.init and then ThemeHelper.applyTheme once per process, before any activity
 * is created.
 */
package com.ralroza.photocollage;

import androidx.multidex.MultiDexApplication;

import com.ralroza.firebase.FragileFirebase;
import com.ralroza.photocollage.utils.ThemeHelper;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        FragileFirebase.init(this);
        ThemeHelper.applyTheme(this);
    }
}
