/*
 * Posts a role's fields, with the user's uid and ac_token, to "role/verify" and reports back
 * through RoleVerifyCallback, passing the caller's action through unchanged. A success reply
 * returns the same info object that was sent; a server error code or a network failure becomes a
 * YGError. The request handle is not kept, so a verification cannot be canceled.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGResponseEntity;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Verifies a role with the publisher server; exactly one callback per call.
 */
public final class RoleVerifier {

    public interface RoleVerifyCallback {
        void onFailure(YGError info, YGRoleAction action);

        void onSuccess(YGRoleInfo info, YGRoleAction action);
    }

    public void verify(final YGRoleInfo info, final YGRoleAction action, YGUser user,
                       final RoleVerifyCallback callback) {
        // info must not be null, since its getters are called unguarded; a null user sends empty
        // uid and ac_token.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", user == null ? "" : user.getUserId());
        params.put("ac_token", user == null ? "" : user.getAcToken());
        params.put("roleid", info.getRoleId());
        params.put("rolename", info.getRoleName());
        // Levels are sent as decimal strings, e.g. level 35 becomes "35".
        params.put("rolelevel", String.valueOf(info.getRoleLevel()));
        params.put("roleVipLevel", String.valueOf(info.getRoleVipLevel()));
        params.put("psid", info.getZoneId());
        params.put("psname", info.getZoneName());
        params.put("fightValue", info.getFightValue());
        HttpClient.send(HttpMethod.POST, "role/verify", params, new HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YGResponseEntity response = new YGResponseEntity(responseBody);
                if (response.isSuccess()) {
                    callback.onSuccess(info, action);
                } else {
                    callback.onFailure(new YGError(response.getCode(), response.getMessage()), action);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(new YGError(code, message), action);
            }
        });
    }
}
