/*
 * Drives a runtime permission request for one Activity. requestMissingPermissions asks
 * PermissionUtils which of the view's permissions are not granted, then either reports success at
 * once or starts a system request under the view's request code. The Activity must forward its
 * result callback to onRequestPermissionsResult, which turns it into onPermissionsGranted or
 * onPermissionsDenied.
 */
package com.example.atom.bmobmode.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
    private PermissionView permissionView;
    private Activity activity;

    public PermissionHelper(Activity activity, PermissionView permissionView) {
        this.activity = activity;
        this.permissionView = permissionView;
    }

    public void requestMissingPermissions() {
        String[] missingPermissions = PermissionUtils.getNotGrantedPermissions(activity, permissionView.getPermissions());
        // PermissionUtils returns null both when everything is granted and below Android M, so
        // either case counts as granted.
        if (missingPermissions == null || missingPermissions.length <= 0) {
            permissionView.onPermissionsGranted();
        } else {
            PermissionUtils.requestPermissions(activity,missingPermissions,permissionView.getRequestCode());
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionView.getRequestCode()) {
            // An empty result means the request was cancelled: nothing was granted.
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                permissionView.onPermissionsGranted();
            } else {
                permissionView.onPermissionsDenied();
            }
            // True tells the caller the result was consumed; any other request code returns false.
            return true;
        }
        return false;
    }
}
