/*
 * Debug logging under one tag that checks GlobalConfig's debug flag on every call, so the flag can
 * be switched at runtime.
 */
package com.telnorel.publishsdk.common;

import android.util.Log;

import com.telnorel.publishsdk.internal.core.GlobalConfig;

import java.util.Map;

/**
 * SDK 调试日志，仅在调试开启时输出。
 */
public final class YGLog {

    private static final String TAG = "YGSDK";

    private YGLog() {
    }

    public static void d(String message) {
        if (GlobalConfig.getInstance().isDebug()) {
            // String.valueOf makes a null message print as "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void d(String message, Map<String, ?> data) {
        if (GlobalConfig.getInstance().isDebug()) {
            // String concatenation prints a null map as "null".
            Log.d(TAG, message + " " + data);
        }
    }
}
