/*
 * Every platform event arrives through this one method, with a string data map.
 */
package com.telnorel.publishsdk.api;

import java.util.Map;

/**
 * 游戏方的平台事件监听器。
 */
public interface YGPlatformListener {
    void onAction(YGPlatformAction action, Map<String, String> data);
}
