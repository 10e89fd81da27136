/*
 * Wraps an OkHttp Call with a canceled flag that HttpClient's delivery checks before each
 * callback; cancel sets the flag and also cancels the call when one exists.
 */
package com.telnorel.publishsdk.internal.network;

import okhttp3.Call;

/**
 * 进行中的请求；取消后不再回调。
 */
public final class HttpRequest {

    private final Call call;

    private volatile boolean canceled;

    HttpRequest(Call call) {
        this.call = call;
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    boolean isCanceled() {
        return canceled;
    }
}
