/*
 * Wraps the data of a login-verification response as a YGUser and judges whether it holds a usable
 * user.
 */
package com.telnorel.publishsdk.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * 登录校验结果。
 */
public class YGLoginVerify {

    private final YGUser user;

    /** 从登录校验响应的 data 读取用户。 */
    public YGLoginVerify(JSONObject data) {
        user = new YGUser(data);
    }

    /** uid 与 ac_token 均不为空时用户有效。 */
    public boolean hasValidUser() {
        // Null data yields a user with empty fields, so this returns false instead of throwing.
        return user.getUserId().length() > 0 && user.getAcToken().length() > 0;
    }

    public YGUser getUser() {
        return user;
    }

    public Map<String, String> toMap() {
        return user.toMap();
    }
}
