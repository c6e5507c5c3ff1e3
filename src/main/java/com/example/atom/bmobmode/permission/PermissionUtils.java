/*
 * Wraps the Android M runtime permission calls so callers can also run on older releases, where a
 * request does nothing and the check reports no missing permissions.
 */
package com.example.atom.bmobmode.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static String[] getNotGrantedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> notGrantedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    notGrantedPermissions.add(permission);
                }
            }
            // An empty list is also turned into null, so callers test a single value: null means
            // none missing, otherwise the array lists the ungranted ones in input order.
            if (notGrantedPermissions.size() > 0) {
                return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
            }
        }
        return null;
    }

}
