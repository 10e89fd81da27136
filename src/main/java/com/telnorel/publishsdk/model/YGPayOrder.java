/*
 * Order-creation result read from a response's data object: order id, web-payment URL and channel
 * payment parameters. Missing string keys become empty strings; jsonSDK stays null when the key is
 * absent or not an object.
 */
package com.telnorel.publishsdk.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创单结果：订单号，网页支付地址（仅网页支付订单有），渠道支付参数 jsonSDK。
 */
public class YGPayOrder {

    private String orderId = "";

    private String payUrl = "";

    private JSONObject jsonSDK;

    /** 从创单响应的 data 读取：order_id、pay_url、jsonSDK。 */
    public YGPayOrder(JSONObject data) {
        // Null data keeps the empty defaults and a null jsonSDK.
        if (data == null) {
            return;
        }
        orderId = data.optString("order_id", "");
        payUrl = data.optString("pay_url", "");
        jsonSDK = data.optJSONObject("jsonSDK");
    }

    public String getOrderId() {
        return orderId;
    }

    /** 网页支付地址；非网页支付订单为空字符串。 */
    public String getPayUrl() {
        return payUrl;
    }

    /** 渠道支付参数：amount、product_name、product_desc、sign；可能为 null。 */
    public JSONObject getJsonSDK() {
        return jsonSDK;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("order_id", orderId);
        map.put("pay_url", payUrl);
        // A null jsonSDK is written as an empty string so the map holds no null.
        map.put("jsonSDK", jsonSDK == null ? "" : jsonSDK.toString());
        return map;
    }
}
