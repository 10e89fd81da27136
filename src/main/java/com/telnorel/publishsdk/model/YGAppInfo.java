package com.telnorel.publishsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用信息：应用简称（short_name）。
 */
public class YGAppInfo {

    private final String shortName;

    public YGAppInfo(String shortName) {
        this.shortName = shortName == null ? "" : shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("short_name", shortName);
        return map;
    }
}
