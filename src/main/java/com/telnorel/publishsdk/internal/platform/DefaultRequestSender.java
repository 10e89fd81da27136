/*
 * Bridges OnlineSessionManager's RequestSender to HttpClient by posting the params to the "online"
 * path. A 200 reply passes the raw body with a null error; any failure passes a null body and a
 * YGError holding the HTTP status or -1. The body is not parsed here.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.model.YGError;

import java.util.Map;

/**
 * Sends online-time events to the publisher server ("online").
 */
final class DefaultRequestSender implements OnlineSessionManager.RequestSender {

    @Override
    public void send(Map<String, String> params, final OnlineSessionManager.RequestCallback callback) {
        HttpClient.send(HttpMethod.POST, "online", params, new HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                callback.onResult(responseBody, null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onResult(null, new YGError(code, message));
            }
        });
    }
}
