/*
 * Parses a server response body of the form code, msg, data, starting in a failure state that only
 * a successful parse replaces.
 */
package com.telnorel.publishsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端响应：{"code":0,"msg":"...","data":...}，code 为 0 表示成功。
 */
public class YGResponseEntity {

    /**
     * -1 together with the parse-failure message is what a null or malformed body leaves behind.
     */
    private int code = -1;

    private String message = "响应解析失败";

    private JSONObject jsonData;

    /** 解析响应体；空或无法解析的响应按失败处理。 */
    public YGResponseEntity(String responseBody) {
        if (responseBody == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            code = json.optInt("code", -1);
            // Once the body parses, a missing msg becomes empty, replacing the parse-failure text,
            // while a missing code stays -1.
            message = json.optString("msg", "");
            jsonData = json.optJSONObject("data");
        } catch (JSONException e) {
            // Keeps the failure code and message.
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** data 为 JSON 对象时返回它，否则返回 null。 */
    public JSONObject getJsonData() {
        return jsonData;
    }
}
