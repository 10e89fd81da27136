/*
 * A process-wide holder of the top Activity, set on resume and cleared on destroy by the lifecycle
 * callbacks.
 */
package com.telnorel.publishsdk.internal.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The Activity currently on top, weakly held.
 */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * A weak reference lets a finished Activity be collected; volatile makes each new reference
     * visible to other threads.
     */
    private volatile WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null clears the tracked Activity.
     */
    void setTopActivity(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }
}
