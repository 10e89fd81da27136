package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.raldeto.maiysdk.net.SPUtils;

/**
 * Overlay settings, read from the host app's manifest meta-data ("MAIY_API" base URL ending with
 * "/", "MAIY_APP_ID", "MAIY_GAME_ID", "MAIY_CHANNEL", plus channel keys such as "bdvid").
 */
public class Util {

    /** A meta-data value as text, "" when missing. */
    public static String getChannelInfo(Context context, String key) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getApi(Context context) {
        return getChannelInfo(context, "MAIY_API");
    }

    public static String getAppId(Context context) {
        return getChannelInfo(context, "MAIY_APP_ID");
    }

    public static String getChannel(Context context) {
        return getChannelInfo(context, "MAIY_CHANNEL");
    }

    /** Payments go to the same host as the API. */
    public static String getPayUrl(Context context) {
        return getApi(context);
    }

    /** True for a promotion (头条/抖音) package, marked by the "dy_sdk_agent" meta-data. */
    public static boolean IsPromotionalPackage(Context context) {
        return "1".equals(getChannelInfo(context, "dy_sdk_agent"));
    }

    /** The cloud-phone type stored under "sp_key_is_yun" ("" on a real device). */
    public static String getCloudType(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_is_yun");
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The host app's version code. */
    public static String getUpdateVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
