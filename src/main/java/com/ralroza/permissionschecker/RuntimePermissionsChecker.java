/*
 * Asks for Android runtime permissions on behalf of either an Activity or a Fragment host, one of
 * which each constructor sets while nulling the other. requestPermissions reports success at once
 * when nothing is missing; otherwise it stores the request and asks the system for the missing
 * permissions only. The host must forward its permission result to onRequestPermissionsResult and
 * its activity result to onActivityResult. Permissions still missing after the system prompt lead
 * to a dialog that opens the app's settings page, and coming back from there asks again.
 * mCallback, mRequestCode and mPermissions carry the request across these calls.
 */
package com.ralroza.permissionschecker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuntimePermissionsChecker {
    /**
     * onActivityResult claims any result with this code as its own, so the host must not use it
     * for other activities.
     */
    private static final int REQUEST_CODE_SETTINGS = 2222;

    private final Fragment mFragment;
    private final Activity mActivity;
    /**
     * A no-op default lets every later call skip a null check; only a non-null callback passed to
     * requestPermissions replaces it.
     */
    private PermissionsListener mCallback = new PermissionsListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied() {

        }
    };
    /**
     * When null, the denial dialog falls back to R.string.warning and
     * R.string.permissions_deny_message.
     */
    private String mTitle, mMessage;
    /**
     * Adds a Cancel button to the denial dialog; without it the dialog can only be left through
     * the settings button.
     */
    private boolean isCancelable;
    /**
     * Kept so onActivityResult re-asks with the same code, which routes the answer back through
     * onRequestPermissionsResult.
     */
    private int mRequestCode;
    private final List<String> mPermissions = new ArrayList<>();

    public RuntimePermissionsChecker(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RuntimePermissionsChecker(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(int resId) {
        // Resolves through getActivity(), so a fragment host must already be attached to an
        // activity.
        setTitle(getActivity().getString(resId));
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessage(int resId) {
        setMessage(getActivity().getString(resId));
    }

    /**
     * A null callback keeps the previous one. With no permissions given, or all already granted,
     * onPermissionGranted runs synchronously and no system prompt appears.
     */
    public void requestPermissions(PermissionsListener callback, int requestCode, String... permissions) {
        if (callback != null) mCallback = callback;
        mRequestCode = requestCode;
        List<String> permissionsToAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(getActivity(), permission)) permissionsToAsk.add(permission);
        }
        if (permissionsToAsk.isEmpty()) {
            mCallback.onPermissionGranted();
        } else {
            // Stores every requested permission, not just the missing ones, in place of those of
            // an earlier request. Later checks re-test this whole list.
            mPermissions.clear();
            Collections.addAll(mPermissions, permissions);
            if (mActivity != null) {
                // Only the missing permissions go to the system prompt, e.g. asking CAMERA and
                // RECORD_AUDIO with CAMERA granted sends just RECORD_AUDIO.
                ActivityCompat.requestPermissions(mActivity, permissionsToAsk.toArray(new String[0]), mRequestCode);
            } else {
                mFragment.requestPermissions(permissionsToAsk.toArray(new String[0]), mRequestCode);
            }
        }
    }

    /**
     * The grant results are not read; each stored permission is checked again through isGranted.
     * Returns true only for the code of the latest request, so the host can stop dispatching.
     */
    public boolean onRequestPermissionsResult(int requestCode) {
        if (requestCode == mRequestCode) {
            List<String> permissionsToAsk = new ArrayList<>();
            for (String permission : mPermissions) {
                if (!isGranted(getActivity(), permission)) {
                    permissionsToAsk.add(permission);
                }
            }
            if (permissionsToAsk.isEmpty()) {
                mCallback.onPermissionGranted();
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                        .setTitle(mTitle == null ? getActivity().getString(R.string.warning) : mTitle)
                        .setMessage(mMessage == null ? getActivity().getString(R.string.permissions_deny_message) : mMessage)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // The settings result comes back to onActivityResult with
                            // REQUEST_CODE_SETTINGS.
                            try {
                                if (mActivity != null) {
                                    mActivity.startActivityForResult(new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName())),
                                            REQUEST_CODE_SETTINGS);
                                } else {
                                    mFragment.startActivityForResult(new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mFragment.getActivity().getPackageName())),
                                            REQUEST_CODE_SETTINGS);
                                }
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }).setCancelable(false)
                        .setOnCancelListener(dialog -> mCallback.onPermissionDenied());
                if (isCancelable) {
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                }
                builder.show();
            }
            return true;
        }
        return false;
    }

    /**
     * The result code is ignored; success is judged by re-checking every stored permission.
     * Anything still missing is asked again, so the cycle of prompt, dialog and settings repeats
     * until all are granted or the user cancels.
     */
    public boolean onActivityResult(int requestCode) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            List<String> permissionsToAsk = new ArrayList<>();
            for (String permission : mPermissions) {
                if (!isGranted(getActivity(), permission)) permissionsToAsk.add(permission);
            }
            if (permissionsToAsk.isEmpty()) {
                mCallback.onPermissionGranted();
            } else {
                if (mActivity != null) {
                    ActivityCompat.requestPermissions(mActivity, permissionsToAsk.toArray(new String[0]), mRequestCode);
                } else {
                    mFragment.requestPermissions(permissionsToAsk.toArray(new String[0]), mRequestCode);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Static so callers can test a permission without building a checker.
     */
    public static boolean isGranted(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For a fragment host this yields null while the fragment is detached.
     */
    private Activity getActivity() {
        return mActivity == null ? mFragment.getActivity() : mActivity;
    }
}
