/*
 * Reads device and host-app facts: the game id from manifest meta-data via Util, the OAID from
 * Constants, and build and package info.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static String getGameId(Context context) {
        return Util.getChannelInfo(context, "MAIY_GAME_ID");
    }

    public static String getOaid(Context context) {
        // Gives an empty string while Constants.oaid is unset, so callers never receive null.
        return Constants.oaid == null ? "" : Constants.oaid;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The host app's version name. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
