/*
 * Builds publisher page URLs and opens them through UiBridge. pageUrl parses baseUrl + shortName +
 * page, then appends uid, ac_token, roleid and psid as query parameters, with empty values for a
 * null user or role; the gift and store pages add one more id after these. baseUrl and shortName
 * are joined as plain strings, e.g. a base ending in "/" with short name "abc" gives a path ending
 * "abc/close_account".
 */
package com.telnorel.publishsdk.internal.platform;

import android.net.Uri;

import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

/**
 * Opens the publisher's web pages: close account, discount gift, super store.
 * URL: baseUrl + shortName + "/page" with uid, ac_token, roleid, psid (and the page's id).
 */
public final class StoreLauncher {
    private final UiBridge uiBridge;

    public StoreLauncher(UiBridge uiBridge) {
        this.uiBridge = uiBridge;
    }

    public void showCloseAccount(String baseUrl, String shortName, YGUser user, YGRoleInfo role) {
        uiBridge.openUrl(pageUrl(baseUrl, shortName, "/close_account", user, role).toString());
    }

    public void showDiscountGift(String baseUrl, String shortName, YGUser user, YGRoleInfo role, int giftId) {
        uiBridge.openUrl(pageUrl(baseUrl, shortName, "/discount_gift", user, role)
                .appendQueryParameter("gift_id", String.valueOf(giftId)).toString());
    }

    public void showSuperStore(String baseUrl, String shortName, YGUser user, YGRoleInfo role, int storeId) {
        uiBridge.openUrl(pageUrl(baseUrl, shortName, "/super_store", user, role)
                .appendQueryParameter("store_id", String.valueOf(storeId)).toString());
    }

    private static Uri.Builder pageUrl(String baseUrl, String shortName, String page, YGUser user,
                                       YGRoleInfo role) {
        // appendQueryParameter encodes each value, so a token containing "&" or "=" stays one
        // parameter.
        return Uri.parse(baseUrl + shortName + page).buildUpon()
                .appendQueryParameter("uid", user == null ? "" : user.getUserId())
                .appendQueryParameter("ac_token", user == null ? "" : user.getAcToken())
                .appendQueryParameter("roleid", role == null ? "" : role.getRoleId())
                .appendQueryParameter("psid", role == null ? "" : role.getZoneId());
    }
}
