package com.ralroza.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.ralroza.photocollage.EarlierActivities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {
    private static AlertDialog choose(AppCompatActivity activity, int which) {
        ThemeHelper.showThemeChooserDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void chosenThemeIsStoredAndApplied() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EarlierActivities.forgetAllBut(activity);
        // The app class applied the default choice at start.
        assertEquals(ThemeHelper.LIGHT, ThemeHelper.getThemePref(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        choose(activity, ThemeHelper.DARK);
        assertEquals(ThemeHelper.DARK, ThemeHelper.getThemePref(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        choose(activity, ThemeHelper.DEFAULT);
        assertEquals(ThemeHelper.DEFAULT, ThemeHelper.getThemePref(activity));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
