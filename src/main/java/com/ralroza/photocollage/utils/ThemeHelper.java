/*
 * Saves the user's theme choice as an int in the default shared preferences and turns it into
 * AppCompat's app-wide night mode. The chooser dialog reads the stored value, saves a new pick and
 * applies it at once.
 */
package com.ralroza.photocollage.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.ralroza.photocollage.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ThemeHelper {

    public static final int DEFAULT = 0;
    public static final int LIGHT = 1;
    public static final int DARK = 2;

    private static final String THEME = "theme";

    public static void setThemePref(@NonNull Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(THEME, value)
                .apply();
    }

    /**
     * When nothing has been saved yet this returns LIGHT, so a fresh install starts in light mode
     * rather than following the system.
     */
    public static int getThemePref(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(THEME, LIGHT);
    }

    public static void applyTheme(@NonNull Context context) {
        int theme = getThemePref(context);
        // A value other than the three constants matches no case and leaves the current night mode
        // as it was.
        switch (theme) {
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case DEFAULT:
                // Below Android 10 (API 29) there is no system dark setting to follow, so
                // battery-saver state decides instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
                break;
        }
    }

    public static void showThemeChooserDialog(@NonNull Context context) {
        int theme = getThemePref(context);
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.theme)
                .setSingleChoiceItems(R.array.theme_entries, theme, (dialog, which) -> {
                    dialog.dismiss();
                    // Picking the entry that is already active only closes the dialog, with no
                    // save and no night-mode change.
                    if (which != theme) {
                        setThemePref(context, which);
                        applyTheme(context);
                    }
                })
                .show();
    }
}
