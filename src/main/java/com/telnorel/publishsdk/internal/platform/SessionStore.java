/*
 * Keeps the current role in a private SharedPreferences file through one shared instance. saveRole
 * writes the user id and every role field in one edit, replacing earlier values key by key, and
 * clear wipes the whole file. Both do nothing while ContextHolder has no Context, and both use
 * apply, so the disk write finishes in the background.
 */
package com.telnorel.publishsdk.internal.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorel.publishsdk.internal.core.ContextHolder;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

/**
 * Persists the current role of the logged-in user in SharedPreferences.
 */
public final class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();
    private static final String PREFS = "yg_publish_session";

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public void saveRole(YGUser user, YGRoleInfo info) {
        SharedPreferences prefs = prefs();
        // A null user still saves, with an empty uid; a null info saves nothing.
        if (prefs == null || info == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later; a later clear
        // removes these keys as well.
        prefs.edit()
                .putString("uid", user == null ? "" : user.getUserId())
                .putString("roleid", info.getRoleId())
                .putString("rolename", info.getRoleName())
                .putInt("rolelevel", info.getRoleLevel())
                .putInt("roleVipLevel", info.getRoleVipLevel())
                .putString("psid", info.getZoneId())
                .putString("psname", info.getZoneName())
                .putString("fightValue", info.getFightValue())
                .apply();
    }

    public void clear() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    private SharedPreferences prefs() {
        Context context = ContextHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
