package com.telnorel.publishsdk.internal.network;

/**
 * HTTP 请求结果回调，在主线程回调。
 */
public interface HttpCallback {
    /** HTTP 200 时回调响应体。 */
    void onSuccess(String responseBody);

    /** 网络错误时 code 为 -1，否则为 HTTP 状态码。 */
    void onFailure(int code, String message);
}
