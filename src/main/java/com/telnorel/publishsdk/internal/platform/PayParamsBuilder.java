package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.core.GlobalConfig;
import com.telnorel.publishsdk.model.YGAppInfo;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGRoleInfo;
import com.telnorel.publishsdk.model.YGUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the game's pay info and builds the create-order params.
 */
public final class PayParamsBuilder {

    /** The name of the first invalid field, or null when the input passes. */
    public String validate(YGPayInfo payInfo, YGUser user, YGRoleInfo roleInfo) {
        if (payInfo == null) {
            return "payInfo";
        }
        if (user == null || user.getUserId().length() == 0) {
            return "user";
        }
        if (roleInfo == null) {
            return "roleInfo";
        }
        if (payInfo.getProductId().length() == 0) {
            return "productId";
        }
        if (payInfo.getProductName().length() == 0) {
            return "productName";
        }
        if (payInfo.getProductPriceValue() <= 0) {
            return "productPrice";
        }
        return null;
    }

    /** Fills defaults in place: description from the name, count 1. */
    public void normalize(YGPayInfo payInfo, YGAppInfo appInfo) {
        if (payInfo.getProductDesc().length() == 0) {
            payInfo.setProductDesc(payInfo.getProductName());
        }
        if (payInfo.getProductCount() <= 0) {
            payInfo.setProductCount(1);
        }
    }

    /**
     * Role and zone come from the pay info; where the game left them empty they are filled in from
     * the current role first, so the channel's payment (which reads the pay info) gets them too.
     */
    public Map<String, String> buildCreateOrderParams(YGPayInfo pay, YGUser user, YGRoleInfo role) {
        if (pay.getRoleId().length() == 0) {
            pay.setRoleId(role.getRoleId());
        }
        if (pay.getZoneId().length() == 0) {
            pay.setZoneId(role.getZoneId());
        }
        YGAppInfo appInfo = GlobalConfig.getInstance().getAppInfo();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", user.getUserId());
        params.put("ac_token", user.getAcToken());
        params.put("puid", user.getPlatformUserId());
        params.put("roleid", pay.getRoleId());
        params.put("psid", pay.getZoneId());
        params.put("productId", pay.getProductId());
        params.put("productName", pay.getProductName());
        params.put("productDesc", pay.getProductDesc());
        // Yuan with two decimals, e.g. 6.5 gives "6.50".
        params.put("amount", BigDecimal.valueOf(pay.getProductPriceValue())
                .setScale(2, RoundingMode.HALF_UP).toPlainString());
        params.put("productCount", String.valueOf(pay.getProductCount()));
        params.put("cpOrderId", pay.getCpOrderId());
        params.put("short_name", appInfo == null ? "" : appInfo.getShortName());
        return params;
    }
}
