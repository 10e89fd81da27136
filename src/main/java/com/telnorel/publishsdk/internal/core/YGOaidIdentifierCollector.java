package com.telnorel.publishsdk.internal.core;

import java.util.Map;

/**
 * Device identifier collection. No device id provider is present, so collection completes at
 * once with empty ids.
 */
final class YGOaidIdentifierCollector {
    private static final YGOaidIdentifierCollector INSTANCE = new YGOaidIdentifierCollector();

    private YGOaidIdentifierCollector() {
    }

    static YGOaidIdentifierCollector getInstance() {
        return INSTANCE;
    }

    void collectAsync(Map<String, String> config, YGCallback<String> callback) {
        callback.onResult();
    }
}
