/*
 * Signed-in user record with seven string fields, filled from a login-verification data object, by
 * copying another user, or through setters. Every path keeps fields non-null: JSON reads default
 * to empty, setters pass through safe, and the copy constructor copies values that are already
 * non-null. toMap writes the same key names the JSON constructor reads, so a user read from JSON
 * and written back keeps its keys.
 */
package com.telnorel.publishsdk.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录用户。字段不返回 null，缺失时为空字符串。
 */
public class YGUser {

    private String userId = "";
    private String platformUserId = "";
    private String token = "";
    private String acToken = "";
    private String platformId = "";
    private String appId = "";
    private String extend = "";

    public YGUser() {
    }

    public YGUser(YGUser source) {
        // A null source leaves an empty user.
        if (source == null) {
            return;
        }
        userId = source.userId;
        platformUserId = source.platformUserId;
        token = source.token;
        acToken = source.acToken;
        platformId = source.platformId;
        appId = source.appId;
        extend = source.extend;
    }

    /** 从登录校验响应的 data 读取：uid、puid、token、ac_token、platform_id、app_id、extend。 */
    public YGUser(JSONObject data) {
        // Null data leaves all fields empty, which YGLoginVerify.hasValidUser then treats as
        // invalid.
        if (data == null) {
            return;
        }
        // Each server key fills one field: uid to userId and puid to platformUserId; the rest are
        // the same names in camel case.
        userId = data.optString("uid", "");
        platformUserId = data.optString("puid", "");
        token = data.optString("token", "");
        acToken = data.optString("ac_token", "");
        platformId = data.optString("platform_id", "");
        appId = data.optString("app_id", "");
        extend = data.optString("extend", "");
    }

    /**
     * Maps null to empty; every setter uses it.
     */
    private static String safe(String text) {
        return text == null ? "" : text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = safe(userId);
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = safe(platformUserId);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = safe(token);
    }

    public String getAcToken() {
        return acToken;
    }

    public void setAcToken(String acToken) {
        this.acToken = safe(acToken);
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = safe(platformId);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = safe(appId);
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = safe(extend);
    }

    /** 键与服务端字段一致：uid、puid、token、ac_token、platform_id、app_id、extend。 */
    public Map<String, String> toMap() {
        // Insertion order follows the field order, with the same keys the JSON constructor reads.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("uid", userId);
        map.put("puid", platformUserId);
        map.put("token", token);
        map.put("ac_token", acToken);
        map.put("platform_id", platformId);
        map.put("app_id", appId);
        map.put("extend", extend);
        return map;
    }
}
