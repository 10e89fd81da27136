package com.telnorel.publishsdk.internal.core;

import android.app.Activity;

import com.telnorel.publishsdk.channel.YGChannelPlugin;

/**
 * Holds the channel plugin and the host Activity it was initialized with.
 */
public final class ActivityHolder {
    /** The one channel plugin, created by name so the publish SDK does not depend on it. */
    private static final String PLUGIN_CLASS = "com.telnorel.channeladapter.YGChannelAdapter";
    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private YGChannelPlugin plugin;
    private Activity activity;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    /** Creates the plugin unless one is already loaded. */
    void loadPlugins() {
        if (plugin != null) {
            return;
        }
        try {
            plugin = (YGChannelPlugin) Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("渠道插件加载失败：" + PLUGIN_CLASS, e);
        }
    }

    void initPlugins(Activity activity) {
        this.activity = activity;
        if (plugin != null) {
            plugin.init(activity);
        }
    }

    void releasePlugins() {
        YGChannelPlugin released = plugin;
        plugin = null;
        activity = null;
        if (released != null) {
            released.release();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** The loaded channel plugin the game calls (doLogin, doPay, ...); null before init. */
    public YGChannelPlugin getPlugin() {
        return plugin;
    }
}
