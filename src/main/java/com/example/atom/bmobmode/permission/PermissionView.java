/*
 * Supplies the permissions and request code, and receives PermissionHelper's verdict.
 */
package com.example.atom.bmobmode.permission;

public interface PermissionView {
    int getRequestCode();
    String[] getPermissions();
    void onPermissionsGranted();
    void onPermissionsDenied();
}
