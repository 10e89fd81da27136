package com.telnorel.publishsdk.internal.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies maps handed to the game.
 */
public final class MapSanitizer {

    private MapSanitizer() {
    }

    /** A copy without null keys; null values become "". */
    public static Map<String, String> sanitize(Map<String, String> map) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return result;
    }
}
