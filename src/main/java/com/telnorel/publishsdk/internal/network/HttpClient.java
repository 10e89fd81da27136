/*
 * Sends form-encoded requests to the publisher server and hands each outcome to an HttpCallback
 * via the main thread. send builds the body from the params, joins NetworkClient's base URL with
 * the path, and enqueues an OkHttp call wrapped in an HttpRequest handle. Every delivery path,
 * including a request that cannot be built, goes through deliver, which posts to MainThreadRunner
 * and drops the callback if the handle was canceled by then. Failures carry code -1 for I/O errors
 * and the HTTP status otherwise.
 */
package com.telnorel.publishsdk.internal.network;

import com.telnorel.publishsdk.common.YGLog;
import com.telnorel.publishsdk.internal.core.MainThreadRunner;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 向发行服务端发送表单请求，结果在主线程回调。
 */
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * 以表单方式请求 base_url + path。HTTP 200 回调 onSuccess，其余回调 onFailure；
     * 取消后不再回调。永不返回 null。
     */
    public static HttpRequest send(HttpMethod method, String path, Map<String, String> params,
                                   final HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Null params send an empty form; entries with a null key are dropped and a null value is
        // sent as an empty string.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        // Plain concatenation, so the base must end with "/": a base ending in "api" and path
        // "login/verify" would give "apilogin/verify".
        String url = NetworkClient.getInstance().getBaseUrl() + path;
        YGLog.d("[YGSDK][Http] " + method + " " + url, params);
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unparsable URL, e.g. just
            // "online" when base_url was never set and the base is empty.
            request = new Request.Builder().url(url).method(method.name(), form.build()).build();
        } catch (IllegalArgumentException e) {
            // A missing or malformed base URL fails like a network error.
            HttpRequest failed = new HttpRequest(null);
            // This handle has no Call, so a cancel on it only sets the flag that deliver checks.
            deliverFailure(failed, callback, -1, e.getMessage());
            return failed;
        }
        Call call = NetworkClient.getInstance().client().newCall(request);
        final HttpRequest result = new HttpRequest(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(result, callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // The body is read fully and closed on OkHttp's callback thread before anything is
                // posted; a read error is reported like a network failure, with code -1.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverFailure(result, callback, -1, e.getMessage());
                    return;
                }
                // Any status other than 200, including other 2xx codes such as 204, goes to
                // onFailure with the status code and reason phrase, and the body read above is
                // discarded.
                if (response.code() != 200) {
                    deliverFailure(result, callback, response.code(), response.message());
                    return;
                }
                deliver(result, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
        // The handle is returned right after enqueueing; callbacks arrive later, and a cancel on
        // this handle suppresses any that have not yet run.
        return result;
    }

    private static void deliverFailure(HttpRequest request, final HttpCallback callback,
                                       final int code, final String message) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }

    /** 在主线程回调；请求已取消时丢弃。 */
    private static void deliver(final HttpRequest request, final Runnable action) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    action.run();
                }
            }
        });
    }
}
