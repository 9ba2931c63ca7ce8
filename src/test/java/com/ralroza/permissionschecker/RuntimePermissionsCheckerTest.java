package com.ralroza.permissionschecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionsCheckerTest {
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private AppCompatActivity activity;
    private ShadowActivity shadow;
    private RuntimePermissionsChecker checker;
    private final List<String> results = new ArrayList<>();
    private final PermissionsListener listener = new PermissionsListener() {
        @Override
        public void onPermissionGranted() {
            results.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            results.add("denied");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadow = shadowOf(activity);
        checker = new RuntimePermissionsChecker(activity);
        checker.setCancelable(true);
    }

    private AlertDialog denyAndGetDialog() {
        checker.requestPermissions(listener, 1111, PERMISSION);
        assertEquals(1111, shadow.getLastRequestedPermission().requestCode);
        shadow.denyPermissions(PERMISSION);
        assertTrue(checker.onRequestPermissionsResult(1111));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void denialDialogOkOpensAppSettingsAndReturnGrantsOrAsksAgain() {
        AlertDialog dialog = denyAndGetDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertTrue(results.isEmpty());

        // Back from settings still denied: asked again under the caller's code.
        assertTrue(checker.onActivityResult(settings.requestCode));
        assertEquals(1111, shadow.getLastRequestedPermission().requestCode);
        // Back from settings with the permission on.
        shadow.grantPermissions(PERMISSION);
        assertTrue(checker.onActivityResult(settings.requestCode));
        assertEquals(List.of("granted"), results);
        assertFalse(checker.onActivityResult(1111));
    }

    @Test
    public void laterRequestForAnotherPermissionForgetsEarlierDenial() {
        denyAndGetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        checker.requestPermissions(listener, 1111, Manifest.permission.CAMERA);
        shadow.grantPermissions(Manifest.permission.CAMERA);
        assertTrue(checker.onRequestPermissionsResult(1111));
        assertEquals(List.of("denied", "granted"), results);
    }

    @Test
    public void settingsCheckerReportsScreenClosedWithoutGrantAsDenied() {
        SettingsPermissionsChecker settingsChecker = new SettingsPermissionsChecker(activity);
        settingsChecker.requestPermissions(listener, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.intent.getAction());
        assertTrue(settingsChecker.onActivityResult(screen.requestCode));
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(List.of("denied"), results);

        settingsChecker.requestPermissions(listener, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(settingsChecker.onActivityResult(shadow.getNextStartedActivityForResult().requestCode));
        assertEquals(List.of("denied", "granted"), results);
    }
}
