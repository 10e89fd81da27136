package com.telnorel.publishsdk.internal.core;

import android.content.Context;

import com.telnorel.publishsdk.model.YGAppInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Launch parameters given to {@link RuntimeManager#initialize}: "base_url" (publisher server, ends
 * with "/"), "short_name" (app key) and the channel's platform SDK params.
 */
public final class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile Map<String, String> config = Collections.emptyMap();
    private volatile boolean debug;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /** Keeps an unmodifiable copy of the launch params. */
    public void initialize(Context appContext, Map<String, String> params) {
        config = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public String getBaseUrl() {
        return config.get("base_url");
    }

    /** Null when no "short_name" was given. */
    public YGAppInfo getAppInfo() {
        String shortName = config.get("short_name");
        return shortName == null ? null : new YGAppInfo(shortName);
    }

    /** The launch params without base_url and short_name; never null. */
    public Map<String, String> getPlatformSdkParams() {
        Map<String, String> params = new LinkedHashMap<String, String>(config);
        params.remove("base_url");
        params.remove("short_name");
        return params;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** No request carries device ids, so they are not kept. */
    public void updateDeviceIdentifiers(String oaid, String vaid, String aaid) {
    }
}
