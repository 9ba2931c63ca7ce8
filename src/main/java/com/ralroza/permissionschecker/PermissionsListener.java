/*
 * Callback pair that the permission checkers call when a request ends granted or ends denied.
 */
package com.ralroza.permissionschecker;

public interface PermissionsListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
