/*
 * Starts the SDK in two phases. initialize checks its input, records the host Activity, binds
 * context and config, registers lifecycle callbacks, then starts asynchronous OAID collection.
 * When that collection calls back, the plugin phase is posted through MainThreadRunner. Each
 * initialize call, and each release, advances an atomic generation counter, so callbacks and
 * retries carrying an older generation do nothing. If no top Activity exists when the plugin phase
 * runs, the generation is parked in pendingGeneration until retryPendingInit posts it again.
 */
package com.telnorel.publishsdk.internal.core;

import android.app.Activity;
import android.app.Application;

import com.telnorel.publishsdk.api.YGPlatformAction;
import com.telnorel.publishsdk.common.YGLog;
import com.telnorel.publishsdk.internal.network.NetworkClient;
import com.telnorel.publishsdk.model.YGPlatformError;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK runtime coordinator: initialization, deferred plugin start and release.
 */
public final class RuntimeManager {
	private static final RuntimeManager INSTANCE = new RuntimeManager();
    /**
     * Advanced by each accepted initialize and by each release. Deferred work compares the value
     * it captured with this one to tell whether it is stale.
     */
    private final AtomicInteger initGeneration = new AtomicInteger();
    /**
     * Generation waiting for a host Activity, or -1 when none is waiting. It is volatile, so a
     * write here is visible to a reader on another thread.
     */
    private volatile int pendingGeneration = -1;

	private RuntimeManager() {}

	public static RuntimeManager getInstance() {
		return INSTANCE;
	}

    /**
     * Holds the generation of the initialize call that started OAID collection. Its result can
     * therefore never start plugins for a later initialize, or after a release.
     */
    private final class OaidCallback implements YGCallback<String> {
        private final int generation;

        private OaidCallback(int generation) {
            this.generation = generation;
        }

        @Override
        public void onResult() {
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    runDeferredInit(generation);
                }
            });
        }
    }

    /**
     * Example: initialize runs (generation 1), then runs again (generation 2) before the first
     * OAID result arrives. The first callback sees 1 != 2 and returns, so plugins load once, for
     * the newest call only.
     */
    private void runDeferredInit(int generation) {
        if (generation != initGeneration.get()) {
            YGLog.d("[YGSDK][Runtime] skip stale initialize generation=" + generation);
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            // Parks this generation so that retryPendingInit can resume it once an Activity is
            // tracked again.
            pendingGeneration = generation;
            YGLog.d("[YGSDK][Runtime] defer initialize until Host Activity returns generation=" + generation);
            return;
        }
        // Cleared before plugin work, so a later retryPendingInit cannot run plugin loading a
        // second time for this generation.
        pendingGeneration = -1;
        // These two calls sit outside the try block. A RuntimeException from them is not reported
        // as INIT_FAILURE; it propagates out of the posted runnable.
        NetworkClient.getInstance().setBaseUrl(GlobalConfig.getInstance().getConfig());
        NetworkClient.getInstance().prepare();
        try {
            YGLog.d("[YGSDK][Runtime] load plugins");
            ActivityHolder.getInstance().loadPlugins();
            YGLog.d("[YGSDK][Runtime] initialize plugins");
            ActivityHolder.getInstance().initPlugins(activity);
            LifecycleManager.getInstance().start();
            YGLog.d("[YGSDK][Runtime] initialize finished");
        } catch (RuntimeException exception) {
            // Only RuntimeExceptions from loading plugins, initializing them or starting the
            // lifecycle manager reach here. The message passed on may be null.
            YGLog.d("[YGSDK][Runtime] initialize failed: " + exception.getMessage());
            PlatformCallbacks.getInstance().dispatch(
                    YGPlatformAction.INIT_FAILURE,
                    YGPlatformError.initFailure(exception.getMessage()).toMap()
            );
        }
    }

	/**
	 * Initializes the SDK with Activity context and launch parameters.
	 * Plugin initialization is deferred until OAID identifier collection completes.
	 */
	public void initialize(Activity activity, Map<String, String> params) {
		YGLog.d("[YGSDK][Runtime] initialize begin activity=" + (activity == null ? "null" : activity.getClass().getName()));
		YGLog.d("[YGSDK][Runtime] initialize params", params);

		// Both checks throw before any state changes, so a rejected call leaves the generation and
		// any pending deferral untouched.
		if (activity == null) {
			throw new IllegalArgumentException("初始化Activity为空");
		}
		if (params == null) {
			throw new IllegalArgumentException("初始化参数为空");
		}

        // A new generation invalidates every OAID callback and parked retry from earlier calls.
        // pendingGeneration is cleared for the same reason.
        final int generation = initGeneration.incrementAndGet();
        pendingGeneration = -1;

		ActivityTracker.getInstance().setTopActivity(activity);
        ContextHolder.getInstance().bind(activity);
        GlobalConfig.getInstance().initialize(activity.getApplicationContext(), params);

		// Lifecycle callbacks are registered only when the Activity has an Application; otherwise
		// initialization continues without them.
		Application app = activity.getApplication();
		if (app != null) {
			YGLog.d("[YGSDK][Runtime] register lifecycle callbacks");
			LifecycleManager.getInstance().register(app);
		}

        YGLog.d("[YGSDK][Runtime] context initialized, wait OAID before plugin init");

        // Plugin start continues only through OaidCallback.onResult, which is tagged with this
        // call's generation.
        YGOaidIdentifierCollector.getInstance().collectAsync(
            GlobalConfig.getInstance().getConfig(),
            new OaidCallback(generation)
        );
	}

	public void setDebugEnabled(boolean enabled) {
		GlobalConfig.getInstance().setDebug(enabled);
		YGLog.d("[YGSDK][Runtime] debugEnabled=" + enabled);
	}

    /**
     * Does nothing unless a generation is parked and no initialize or release has happened since.
     * The field is read once into a local, so the value checked is the value posted.
     */
    void retryPendingInit() {
        final int generation = pendingGeneration;
        if (generation < 0 || generation != initGeneration.get()) {
            return;
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                runDeferredInit(generation);
            }
        });
    }

	/** Releases all runtime resources and invalidates pending initialization. */
	public void release() {
		YGLog.d("[YGSDK][Runtime] release begin");
        // Bumping the generation makes any outstanding OAID callback or parked retry a no-op after
        // release.
        initGeneration.incrementAndGet();
        pendingGeneration = -1;
		// The finally block still clears callbacks, unbinds the context and stops the lifecycle
		// manager if unregister or releasePlugins throws. The exception then propagates, and the
		// final log line is skipped.
		try {
			LifecycleManager.getInstance().unregister();
			ActivityHolder.getInstance().releasePlugins();
		} finally {
            PlatformCallbacks.getInstance().clear();
			ContextHolder.getInstance().unbind();
			LifecycleManager.getInstance().stop();
		}
		YGLog.d("[YGSDK][Runtime] release finished");
	}
}
