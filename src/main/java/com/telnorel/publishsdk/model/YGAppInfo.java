/*
 * Immutable holder for the application's short name, set once at construction.
 */
package com.telnorel.publishsdk.model;

/**
 * 应用信息：应用简称（short_name）。
 */
public class YGAppInfo {

    private final String shortName;

    public YGAppInfo(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }
}
