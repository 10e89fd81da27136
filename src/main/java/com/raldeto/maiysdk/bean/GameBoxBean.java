/*
 * Read-only Serializable holder for the game-box app's details. It has no setters and no
 * constructor, so every field stays null until it is filled by reflection. Being Serializable, it
 * can be written into an Intent or Bundle, and GetGameInfo also carries it as a Serializable
 * field.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * The game-box app: download, description and package name.
 */
public class GameBoxBean implements Serializable {
    private String genreValue;
    private String icon;
    private String explain_title;
    private String appname;
    private String desc;
    private String company;
    private String version;
    private String privacyUrl;
    private String authorityUrl;
    private String packageName;

    /** The APK download URL. */
    public String getGenreValue() { return genreValue; }
    public String getIcon() { return icon; }
    public String getExplain_title() { return explain_title; }
    public String getAppname() { return appname; }
    public String getDesc() { return desc; }
    public String getCompany() { return company; }
    public String getVersion() { return version; }
    public String getPrivacyUrl() { return privacyUrl; }
    public String getAuthorityUrl() { return authorityUrl; }
    public String getPackageName() { return packageName; }
}
