/*
 * Robolectric tests drive MainActivity through its home buttons, the storage prompt and the dialog
 * shown on denial, the overflow menu with its theme choice, and the dialogs shown on back. Each
 * test calls start() first, which sets up the activity through the shared controller, keeps its
 * shadow and drains the main looper. The helpers that read started intents use that shadow, so
 * they only work after start(). tapAndAnswer plays the system permission prompt by delivering a
 * result for the recorded request intent, and choose opens the overflow popup, finds an item's row
 * by its menu id and clicks it.
 */
package com.ralroza.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.ralroza.feedback.FeedbackActivity;
import com.ralroza.firebase.FragileFirebase;
import com.ralroza.photocollage.EarlierActivities;
import com.ralroza.photocollage.MainApplication;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.utils.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's jobs, with the app started from its manifest (MainApplication). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The permission the prompt must include; the tests grant or deny it on the application shadow
     * before answering.
     */
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The theme test reads this controller again after each choice, because the screen is made
     * again and the old activity reference goes stale.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;
    private ShadowActivity shadow;

    /**
     * setup() takes the activity through create, start and resume to visible; the idle afterwards
     * runs work it posted, so assertions see the settled home screen.
     */
    private void start() {
        activity = controller.setup().get();
        shadow = shadowOf(activity);
        idle();
    }

    /**
     * Runs only the main looper tasks that are due now; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started for a result (the started list holds it too). */
    private Intent nextForResult() {
        // Popping the same intent from the plain started list as well keeps both queues in step,
        // so a later getNextStartedActivity call returns the screen opened after the prompt rather
        // than the prompt itself.
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(intent, shadow.getNextStartedActivity());
        return intent;
    }

    /** Taps a home button; the system's prompt asks for storage; the user answers it. */
    private void tapAndAnswer(int button, boolean allow) {
        // The click makes the activity request permissions, which Robolectric records as an
        // ACTION_REQUEST_PERMISSIONS intent started for a result.
        activity.findViewById(button).performClick();
        Intent prompt = nextForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(java.util.Arrays.asList(names).contains(STORAGE));
        // When allow is false the current state is left as it is, so a caller that needs a denial
        // after an earlier grant must deny first.
        if (allow) shadowOf(app).grantPermissions(STORAGE);
        int[] results = new int[names.length];
        // Each result is read back from the real permission state, so granting before this loop is
        // what turns the answer into GRANTED.
        for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(names[i]);
        // receiveResult routes the answer to the activity's permission callback, and the idle runs
        // whatever that callback posts.
        shadow.receiveResult(prompt, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Opens the overflow menu and returns its list of items. */
    private ListView openMenu() {
        // The popup only shows after the idle, and getLatestPopupWindow then returns it.
        activity.findViewById(R.id.btn_more).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return find(popup.getContentView());
    }

    /**
     * Depth-first search of the popup's views that returns the first ListView found, or null when
     * there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = find(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * Matches rows by MenuItem id rather than list position, because hiding an item shifts the
     * rows after it; -1 means the item is absent, which the remove-ads check relies on.
     */
    private static int position(ListView menu, int itemId) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) return i;
        }
        return -1;
    }

    private Intent choose(int itemId) {
        ListView menu = openMenu();
        int i = position(menu, itemId);
        assertTrue(i >= 0);
        // The row view is passed as null; the adapter's item id and the position are what the
        // list's click handling uses.
        menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
        idle();
        // Returns null when the item starts no screen, as with remove ads.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void appStartShowsHomeWithoutBanner() {
        start();
        assertTrue(app instanceof MainApplication);
        // FragileFirebase.init gave the ad SDK's consent; ThemeHelper applied the default (light).
        assertTrue(app.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE).getBoolean("consentApc", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.findViewById(R.id.btn_collage).isShown());
        assertTrue(activity.findViewById(R.id.btn_library).isShown());
        // No ad network fills, so the banner slot stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ads).getVisibility());
    }

    @Test
    public void featureButtonsAskStorageThenOpenTheirScreen() {
        start();
        // The two arrays run in parallel: buttons[i] must open the picker with keys[i] in
        // "key_chooser".
        int[] buttons = {R.id.btn_collage, R.id.btn_frame, R.id.btn_editor};
        int[] keys = {PhotoSelectActivity.KEY_COLLAGE, PhotoSelectActivity.KEY_FREE, PhotoSelectActivity.KEY_EDITOR};
        for (int i = 0; i < buttons.length; i++) {
            // Denied again on each round because the previous round granted it, so every tap goes
            // through the prompt.
            shadowOf(app).denyPermissions(STORAGE);
            tapAndAnswer(buttons[i], true);
            Intent next = shadow.getNextStartedActivity();
            assertEquals(PhotoSelectActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(keys[i], next.getIntExtra("key_chooser", 0));
        }
        shadowOf(app).denyPermissions(STORAGE);
        tapAndAnswer(R.id.btn_library, true);
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Once granted, a tap opens at once.
        activity.findViewById(R.id.btn_collage).performClick();
        assertEquals(PhotoSelectActivity.KEY_COLLAGE, shadow.getNextStartedActivity().getIntExtra("key_chooser", 0));
    }

    @Test
    public void storageDenialShowsDialogWhoseOkOpensSettingsAndCancelGivesUp() {
        start();
        tapAndAnswer(R.id.btn_collage, false);
        // No screen starts on denial; the dialog appears instead.
        assertNull(shadow.getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts the app's details settings for a result, with the data uri
        // "package:" plus the package name.
        Intent settings = nextForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The user comes back having allowed it in settings: the screen opens.
        shadowOf(app).grantPermissions(STORAGE);
        // The screen opens even with RESULT_CANCELED and no data, so what counts on return is the
        // permission state, not the result code.
        shadow.receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(PhotoSelectActivity.KEY_COLLAGE, shadow.getNextStartedActivity().getIntExtra("key_chooser", 0));

        // Denied again because the settings round left it granted.
        shadowOf(app).denyPermissions(STORAGE);
        tapAndAnswer(R.id.btn_editor, false);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void overflowMenuItems() throws Exception {
        start();
        // Remove ads: the billing stand-in answers unpaid, so nothing is bought and ads stay.
        assertNull(choose(R.id.action_remove_ads));
        // The purchase flag read from FragileFirebase is still false, so the menu keeps the item.
        assertFalse(FragileFirebase.isProVersionPurchased(app));
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ads).getVisibility());
        assertTrue(position(openMenu(), R.id.action_remove_ads) >= 0);
        // Once bought, the item is gone.
        FragileFirebase.setProVersionPurchased(app, true);
        assertEquals(-1, position(openMenu(), R.id.action_remove_ads));

        Intent rate = choose(R.id.action_rate_app);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertTrue(choose(R.id.action_more_apps).getDataString().startsWith("market://dev?id="));
        assertEquals(FeedbackActivity.class.getName(), choose(R.id.action_send_feedback).getComponent().getClassName());
        Intent share = choose(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        assertTrue(choose(R.id.action_privacy_policy).getDataString().startsWith("https://"));

        EarlierActivities.forgetAllBut(activity);
        // Each theme constant serves as the dialog row position and as the stored preference;
        // modes[i] is the night mode expected for themes[i], e.g. DARK gives MODE_NIGHT_YES.
        int[] themes = {ThemeHelper.DARK, ThemeHelper.DEFAULT, ThemeHelper.LIGHT};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                AppCompatDelegate.MODE_NIGHT_NO};
        for (int i = 0; i < themes.length; i++) {
            choose(R.id.action_theme);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            list.performItemClick(list.getChildAt(themes[i]), themes[i], themes[i]);
            idle();
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertEquals(themes[i], ThemeHelper.getThemePref(app));
            // The screen was made again in the chosen theme (Default follows the host's setting).
            activity = controller.get();
            shadow = shadowOf(activity);
            // Masking uiMode keeps only the night bits, which the recreated resources carry for
            // the chosen theme.
            int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // DEFAULT is skipped because it follows the host's night setting, which the test does
            // not fix.
            if (themes[i] != ThemeHelper.DEFAULT) {
                assertEquals(themes[i] == ThemeHelper.DARK, night == Configuration.UI_MODE_NIGHT_YES);
            }
        }
    }

    @Test
    public void backShowsRateThenMoreAppsThenLeaves() {
        // Offline, so the more-apps list fetches no icons.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        // With "show_rate" still at its default of true, the first back shows the rate dialog
        // instead of finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(activity.isFinishing());
        // The rate dialog's "never" button stores "show_rate" as false in the default preferences.
        rate.findViewById(R.id.rate_dialog_never).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_rate", true));
        // The more-apps dialog is built only when the screen starts without "show_rate".
        activity.getOnBackPressedDispatcher().onBackPressed();
        // This instance built no more-apps dialog, so the second back finishes it.
        assertTrue(activity.isFinishing());

        // A fresh instance starts with "show_rate" false, so back shows the more-apps dialog,
        // whose exit button finishes the screen.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.getOnBackPressedDispatcher().onBackPressed();
        Dialog moreApps = ShadowDialog.getLatestDialog();
        assertTrue(moreApps.isShowing());
        assertFalse(next.isFinishing());
        moreApps.findViewById(R.id.more_apps_exit).performClick();
        assertTrue(next.isFinishing());
    }
}
