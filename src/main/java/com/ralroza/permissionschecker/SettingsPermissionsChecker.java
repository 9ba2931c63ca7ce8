/*
 * Walks the app through the system settings screens for the overlay and write-settings
 * permissions, one screen at a time, overlay first. requestPermissions merges its arguments into
 * mPermissions, drops each entry that is already granted, below API 23, or whose screen could not
 * be opened, and opens the screen for the first entry still pending. The host must forward
 * activity results to onActivityResult, which ends the request as denied if the screen just closed
 * left its permission ungranted, and otherwise re-enters requestPermissions for the next entry.
 */
package com.ralroza.permissionschecker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SettingsPermissionsChecker {
    /**
     * Each code tells onActivityResult which screen closed and so which permission to re-check.
     */
    private static final int REQUEST_CODE_MANAGE_OVERLAY_PERMISSION = 3333;
    private static final int REQUEST_CODE_MANAGE_WRITE_SETTINGS = 4444;

    private final Fragment mFragment;
    private final Activity mActivity;

    /**
     * Once set, a flag stays true for this object, so later requests count that permission as done
     * instead of retrying a screen that does not exist.
     */
    private boolean isSystemAlertWindowActivityNotFound, isWriteSettingsActivityNotFound;
    private PermissionsListener mCallback = new PermissionsListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied() {

        }
    };
    /**
     * Pending permissions without duplicates; granted entries are removed one by one, and the
     * whole list is cleared on denial.
     */
    private final List<String> mPermissions = new ArrayList<>();

    public SettingsPermissionsChecker(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public SettingsPermissionsChecker(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    /**
     * Re-entry point that reruns the public check on the pending list.
     */
    private void requestPermissions(PermissionsListener callback, List<String> permissions) {
        requestPermissions(callback, permissions.toArray(new String[0]));
    }

    /**
     * A null callback keeps the previous one. Arguments are merged into the pending list, so a
     * second call while a screen is open adds to the same request.
     */
    public void requestPermissions(PermissionsListener callback, @SettingsPermission String... permissions) {
        if (callback != null) mCallback = callback;
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) mPermissions.add(permission);
        }
        // SYSTEM_ALERT_WINDOW
        if (mPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // Settings.canDrawOverlays exists only from API 23, so older devices count the
            // permission as held.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.canDrawOverlays(getActivity()) || isSystemAlertWindowActivityNotFound) {
                mPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
            } else {
                try {
                    if (mActivity != null) {
                        mActivity.startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mActivity.getPackageName())),
                                REQUEST_CODE_MANAGE_OVERLAY_PERMISSION);
                    } else {
                        mFragment.startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mFragment.getActivity().getPackageName())),
                                REQUEST_CODE_MANAGE_OVERLAY_PERMISSION);
                    }
                } catch (ActivityNotFoundException e) {
                    isSystemAlertWindowActivityNotFound = true;
                    // The flag makes the denial test in onActivityResult false, so it re-enters
                    // here, drops the entry and moves on to the next one.
                    onActivityResult(REQUEST_CODE_MANAGE_OVERLAY_PERMISSION);
                }
                // Stops here until the screen's result arrives; the check resumes from
                // onActivityResult.
                return;
            }
        }
        // WRITE_SETTINGS
        if (mPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
            // Same rule as for the overlay, using Settings.System.canWrite.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.System.canWrite(getActivity()) || isWriteSettingsActivityNotFound) {
                mPermissions.remove(Manifest.permission.WRITE_SETTINGS);
            } else {
                try {
                    if (mActivity != null) {
                        mActivity.startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mActivity.getPackageName())),
                                REQUEST_CODE_MANAGE_WRITE_SETTINGS);
                    } else {
                        mFragment.startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mFragment.getActivity().getPackageName())),
                                REQUEST_CODE_MANAGE_WRITE_SETTINGS);
                    }
                } catch (ActivityNotFoundException e) {
                    isWriteSettingsActivityNotFound = true;
                    onActivityResult(REQUEST_CODE_MANAGE_WRITE_SETTINGS);
                }
                return;
            }
        }
        // Also reached when a permission was dropped because its screen was missing.
        // onPermissionDenied is called from onActivityResult.
        if (mPermissions.isEmpty()) {
            mCallback.onPermissionGranted();
        } else {
            requestPermissions(callback, mPermissions);
        }
    }

    /**
     * The result code is ignored and the actual grant is re-checked. For example, with both
     * permissions pending and overlay granted on return, re-entry removes the overlay entry and
     * opens the write-settings screen. Returns true only for this class's two codes.
     */
    public boolean onActivityResult(int requestCode) {
        if (requestCode == REQUEST_CODE_MANAGE_OVERLAY_PERMISSION ||
                requestCode == REQUEST_CODE_MANAGE_WRITE_SETTINGS) {
            // A screen closed without its grant ends the request as denied. Otherwise reruns the
            // whole check: granted entries are removed, and the next pending one opens its screen.
            if (requestCode == REQUEST_CODE_MANAGE_OVERLAY_PERMISSION
                    ? !isSystemAlertWindowActivityNotFound && !Settings.canDrawOverlays(getActivity())
                    : !isWriteSettingsActivityNotFound && !Settings.System.canWrite(getActivity())) {
                // Clearing keeps the denied entries out of the next request.
                mPermissions.clear();
                mCallback.onPermissionDenied();
            } else {
                requestPermissions(mCallback, mPermissions);
            }
            return true;
        }
        return false;
    }

    private Activity getActivity() {
        return mActivity == null ? mFragment.getActivity() : mActivity;
    }

    /**
     * Limits arguments to the two special permissions; with SOURCE retention this is checked only
     * by lint at build time.
     */
    @StringDef({Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_SETTINGS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsPermission {
    }
}
