/*
 * YGError subclass whose static factories build fixed-code errors for init, login and payment
 * failures.
 */
package com.telnorel.publishsdk.model;

/**
 * 平台流程错误，提供初始化、登录、支付失败的常用错误。
 */
public class YGPlatformError extends YGError {

    public YGPlatformError(int code, String message) {
        super(code, message);
    }

    /** 初始化失败；message 为空时使用默认文本。 */
    public static YGPlatformError initFailure(String message) {
        // A null or empty message falls back to the default text.
        return new YGPlatformError(10001,
                message == null || message.length() == 0 ? "初始化失败" : message);
    }

    public static YGPlatformError loginFailure() {
        return new YGPlatformError(10002, "登录失败");
    }

    public static YGPlatformError payFailure() {
        return new YGPlatformError(10003, "支付失败");
    }

    /** 支付参数校验失败，field 为第一个不合法的字段名。 */
    public static YGPlatformError payError(String field) {
        // The field is appended as given; a null field appends the text null.
        return new YGPlatformError(10005, "支付参数错误：" + field);
    }
}
