/*
 * A process-wide single listener slot; dispatch delivers on the calling thread, and events sent
 * while no listener is set are dropped, not queued.
 */
package com.telnorel.publishsdk.internal.core;

import com.telnorel.publishsdk.api.YGPlatformAction;
import com.telnorel.publishsdk.api.YGPlatformListener;

import java.util.Map;

/**
 * Delivers SDK results to the game's one listener.
 */
public final class PlatformCallbacks {
    private static final PlatformCallbacks INSTANCE = new PlatformCallbacks();

    /**
     * Volatile, so a listener set on one thread is seen by dispatch on another.
     */
    private volatile YGPlatformListener listener;

    private PlatformCallbacks() {
    }

    public static PlatformCallbacks getInstance() {
        return INSTANCE;
    }

    public void setListener(YGPlatformListener listener) {
        this.listener = listener;
    }

    public void dispatch(YGPlatformAction action, Map<String, String> data) {
        // Read once into a local, so a clear between the check and the call cannot cause a null
        // dereference.
        YGPlatformListener current = listener;
        if (current != null) {
            current.onAction(action, data);
        }
    }

    void clear() {
        listener = null;
    }
}
