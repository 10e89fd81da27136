/*
 * Sends an event to the "event" path as one form: the event name, then the caller's data, then
 * user and role fields. Both HttpCallback methods are empty and the HttpRequest handle is dropped,
 * so callers see neither results nor failures and cannot cancel.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports SDK events ("init", "certification") to the publisher server; fire and forget.
 */
public final class EventReporter {

    public void report(String eventName, Map<String, String> data, YGUser user, YGRoleInfo roleInfo) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("event", eventName);
        if (data != null) {
            // Caller data goes in after "event", so a data entry named "event" replaces the event
            // name; the uid, ac_token, roleid and psid fields added below replace matching data
            // keys only when their values are non-empty.
            params.putAll(data);
        }
        if (user != null) {
            putIfNotEmpty(params, "uid", user.getUserId());
            putIfNotEmpty(params, "ac_token", user.getAcToken());
        }
        if (roleInfo != null) {
            putIfNotEmpty(params, "roleid", roleInfo.getRoleId());
            putIfNotEmpty(params, "psid", roleInfo.getZoneId());
        }
        HttpClient.send(HttpMethod.POST, "event", params, new HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        // Null or empty values are left out rather than sent as empty fields; e.g. a user with an
        // empty ac_token sends uid alone.
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }
}
