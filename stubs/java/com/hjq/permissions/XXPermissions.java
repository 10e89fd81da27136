/*
 * Stand-in for XXPermissions (com.hjq.permissions), which is not served here. Plain behaviour:
 * when every permission is granted, onGranted(all, true) comes at once. Otherwise the missing
 * ones are asked for through Activity.requestPermissions (when the Context is an Activity), and
 * since no caller passes the Activity's result back, the callback is answered at once: onGranted
 * for those already granted (all = false), then onDenied(missing, never). never is true when a
 * missing permission was asked for before and the Activity no longer shows its rationale (the
 * user chose not to be asked again). A later call sees what the user chose in the system dialog.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1025;
    /** Preferences holding each permission asked for once. */
    private static final String ASKED = "xxpermissions_asked";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        boolean never = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            SharedPreferences asked = context.getSharedPreferences(ASKED, Context.MODE_PRIVATE);
            for (String permission : denied) {
                never |= asked.getBoolean(permission, false) && !activity.shouldShowRequestPermissionRationale(permission);
                asked.edit().putBoolean(permission, true).apply();
            }
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, never);
    }
}
