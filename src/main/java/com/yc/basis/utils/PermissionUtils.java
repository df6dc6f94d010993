package com.yc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /** True when all are granted; otherwise says why and asks for them (result comes with code). */
    public static boolean isPermission(Activity activity, String msg, String[] permissions, int code) {
        // When everything is already granted, there is no toast and no request.
        if (verificationPermission(activity, permissions)) return true;
        Toaster.toast(msg);
        // The answer arrives in the activity's onRequestPermissionsResult with this code. This
        // method has already returned false by then, even if the user grants.
        activity.requestPermissions(permissions, code);
        return false;
    }

    /** False for an empty list: an interrupted request answers with no permissions (a cancellation). */
    public static boolean verificationPermission(Activity activity, String[] permissions) {
        // An empty list is treated as "not granted", so a cancelled request is not read as
        // success.
        if (permissions.length == 0) return false;
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
