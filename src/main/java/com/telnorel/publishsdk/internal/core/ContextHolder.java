/*
 * A process-wide holder for the context passed to initialize, readable from any thread through a
 * volatile field.
 */
package com.telnorel.publishsdk.internal.core;

import android.content.Context;

/**
 * The application context bound by initialize.
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private volatile Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    void bind(Context context) {
        Context app = context.getApplicationContext();
        // The application context is preferred, so the holder does not keep an Activity alive; the
        // given context is kept only when getApplicationContext returns null.
        this.context = app != null ? app : context;
    }

    void unbind() {
        context = null;
    }

    /** Null before initialize and after release. */
    public Context getContext() {
        return context;
    }
}
