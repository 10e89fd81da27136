/*
 * Holds process-wide network state in one instance: the base URL that HttpClient puts in front of
 * every path, and a lazily built OkHttpClient with 15-second connect and read timeouts. setBaseUrl
 * replaces the URL from the launch config; client() builds the OkHttpClient on first use.
 */
package com.telnorel.publishsdk.internal.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共享的 OkHttpClient 与发行服务端基础地址。
 */
public final class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    private volatile String baseUrl = "";

    private OkHttpClient client;

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** 从启动参数读取 base_url（以 "/" 结尾）。 */
    public void setBaseUrl(Map<String, String> config) {
        String url = config == null ? null : config.get("base_url");
        // A missing config or key leaves an empty base, which makes every HttpClient request fail
        // with code -1.
        baseUrl = url == null ? "" : url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** 创建共享的 OkHttpClient，已创建时不重复创建。 */
    public synchronized void prepare() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Both methods are synchronized, so concurrent first calls still create only one client.
     */
    public synchronized OkHttpClient client() {
        prepare();
        return client;
    }
}
