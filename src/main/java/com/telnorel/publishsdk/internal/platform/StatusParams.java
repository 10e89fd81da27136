/*
 * Converts an anti-addiction status into a one-entry map for game callbacks: the "status" key
 * holds the enum constant's name, or an empty string when the status is null.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.model.YGAntiAddictionStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Anti-addiction status as params.
 */
public final class StatusParams {

    private StatusParams() {
    }

    public static Map<String, String> fromStatus(YGAntiAddictionStatus status) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("status", status == null ? "" : status.name());
        return params;
    }
}
