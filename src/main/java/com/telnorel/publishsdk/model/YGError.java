/*
 * Immutable error value pairing an integer code with a message, convertible to a map of strings.
 */
package com.telnorel.publishsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误信息：错误码与提示文本。
 */
public class YGError {

    private final int code;

    private final String message;

    public YGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** 错误码与提示文本，键为 code 与 message。 */
    public Map<String, String> toMap() {
        // LinkedHashMap keeps code before message; a null message becomes an empty string so no
        // map value is null.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("code", String.valueOf(code));
        map.put("message", message == null ? "" : message);
        return map;
    }
}
