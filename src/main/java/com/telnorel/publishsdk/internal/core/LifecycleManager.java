package com.telnorel.publishsdk.internal.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telnorel.publishsdk.channel.YGChannelPlugin;

/**
 * Activity lifecycle callbacks: keep the top Activity, retry a deferred initialize when an
 * Activity comes back, and forward the host Activity's lifecycle to the plugin between start()
 * and stop().
 */
final class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private Application application;
    private volatile boolean started;
    /** The Activity between its resume and pause, or null. */
    private Activity resumedActivity;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            ActivityTracker.getInstance().setTopActivity(activity);
            RuntimeManager.getInstance().retryPendingInit();
            YGChannelPlugin plugin = hostPlugin(activity);
            if (plugin != null) {
                plugin.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
            YGChannelPlugin plugin = hostPlugin(activity);
            if (plugin != null) {
                plugin.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            YGChannelPlugin plugin = hostPlugin(activity);
            if (plugin != null) {
                plugin.onStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            YGChannelPlugin plugin = hostPlugin(activity);
            if (plugin != null) {
                plugin.onDestroy();
            }
            if (ActivityTracker.getInstance().getTopActivity() == activity) {
                ActivityTracker.getInstance().setTopActivity(null);
            }
        }
    };

    private LifecycleManager() {
    }

    static LifecycleManager getInstance() {
        return INSTANCE;
    }

    void register(Application app) {
        // A second initialize must not install the callbacks twice.
        unregister();
        application = app;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
    }

    /** The host usually resumed before the deferred init ran: the plugin hears it now. */
    void start() {
        started = true;
        YGChannelPlugin plugin = resumedActivity == null ? null : hostPlugin(resumedActivity);
        if (plugin != null) {
            plugin.onResume();
        }
    }

    void stop() {
        started = false;
    }

    /**
     * The plugin follows the host Activity it was initialized with only, so the SDK's own pages
     * (login, panel) opening and closing do not pause or recycle it.
     */
    private YGChannelPlugin hostPlugin(Activity activity) {
        ActivityHolder holder = ActivityHolder.getInstance();
        return started && activity == holder.getActivity() ? holder.getPlugin() : null;
    }
}
