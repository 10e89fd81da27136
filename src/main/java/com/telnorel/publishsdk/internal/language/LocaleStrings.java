/*
 * Holds a fixed table of player-facing messages, filled once in the private constructor and shared
 * through a single instance; getString looks a key up and hands the key itself back when no text
 * is stored, e.g. an unmapped "pay_failure" returns "pay_failure".
 */
package com.telnorel.publishsdk.internal.language;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 提示文本。
 */
public final class LocaleStrings {

    private static final LocaleStrings INSTANCE = new LocaleStrings();

    private final Map<String, String> strings = new HashMap<String, String>();

    private LocaleStrings() {
        strings.put("login_failure", "登录失败，请重新登录");
        strings.put("login_verify_incomplete", "登录校验结果不完整");
        strings.put("not_login_role", "未登录，无法上报角色信息");
    }

    public static LocaleStrings getInstance() {
        return INSTANCE;
    }

    /** 未知的 key 原样返回。 */
    public String getString(String key) {
        String text = strings.get(key);
        return text == null ? key : text;
    }
}
