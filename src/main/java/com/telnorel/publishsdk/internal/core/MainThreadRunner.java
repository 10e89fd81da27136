package com.telnorel.publishsdk.internal.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainThreadRunner {

    private MainThreadRunner() {
    }

    /** Posts the task to the main looper; where no main looper can be used, runs it inline. */
    public static void post(Runnable task) {
        try {
            new Handler(Looper.getMainLooper()).post(task);
            return;
        } catch (Throwable t) {
            // Plain JVM without a prepared main looper.
        }
        task.run();
    }
}
