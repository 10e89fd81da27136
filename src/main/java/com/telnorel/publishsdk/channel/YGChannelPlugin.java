/*
 * The contract every channel implementation fulfils. ActivityHolder creates one plugin, inits it
 * with the host Activity and releases it. LifecycleManager forwards onResume, onPause, onStop and
 * onDestroy only for that host Activity.
 */
package com.telnorel.publishsdk.channel;

import android.app.Activity;

import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import java.util.Map;

/**
 * 渠道插件：游戏方通过它调用登录、支付、角色上报等平台能力，宿主生命周期也转发给它。
 */
public abstract class YGChannelPlugin {

    /** 渠道标识。 */
    public abstract String getPlatformKey();

    /** 渠道 SDK 版本。 */
    public abstract String getPlatformSDKVersion();

    /**
     * Receives the host Activity, which ActivityHolder also keeps for lifecycle matching.
     */
    public abstract void init(Activity activity);

    public abstract void doLogin();

    public abstract void doPay(YGPayInfo info);

    public abstract void doExit();

    public abstract void doAntiAddictionQuery();

    public abstract void doShowCloseAccount();

    public abstract void doShowDiscountGift(int giftId);

    public abstract void doShowSuperStore(int storeId);

    public abstract Map<String, Object> getPlatformSDKParams();

    public abstract Map<String, String> getUser();

    /**
     * The action tells which role event the info belongs to.
     */
    public abstract void updateRoleInfo(YGRoleInfo info, YGRoleAction action);

    /** 切换账号；默认不做任何事。 */
    public void doAccountSwitch() {
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    /** 宿主 Activity 销毁；默认不做任何事。 */
    public void onDestroy() {
    }

    /**
     * Called after ActivityHolder has already dropped its references to the plugin and Activity.
     */
    public abstract void release();
}
