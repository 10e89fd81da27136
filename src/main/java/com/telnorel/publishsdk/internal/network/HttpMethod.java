package com.telnorel.publishsdk.internal.network;

/**
 * HTTP 请求方法。
 */
public enum HttpMethod {
    POST
}
