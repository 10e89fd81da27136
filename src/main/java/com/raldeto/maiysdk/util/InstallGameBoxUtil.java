package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.raldeto.maiysdk.net.DataUtil;

public class InstallGameBoxUtil {

    /** Whether the game-box app (DataUtil.getPackName(context)) is installed. */
    public static boolean isInstalledGameBox(Context context) {
        String packageName = DataUtil.getPackName(context);
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
