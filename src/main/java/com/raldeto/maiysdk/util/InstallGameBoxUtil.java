/*
 * Checks whether the package named by DataUtil.getPackName is installed by asking the package
 * manager for it.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.raldeto.maiysdk.net.DataUtil;

public class InstallGameBoxUtil {

    /** Whether the game-box app (DataUtil.getPackName(context)) is installed. */
    public static boolean isInstalledGameBox(Context context) {
        try {
            // Only the not-found exception is caught, and it means the package is not installed.
            context.getPackageManager().getPackageInfo(DataUtil.getPackName(context), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
