/*
 * Sends one login verification to "login/verify" with the channel's extInfo as the form and routes
 * the result. Server replies reach the LoginVerifyCallback: a success code yields a YGLoginVerify
 * built from the JSON data, any other code a YGError. Transport failures go to the coordinator's
 * onVerifyFailure instead. Each result is dropped when coordinator.isCurrent() is false, and
 * cancel() suppresses delivery through HttpRequest. A second start replaces the stored handle, so
 * cancel then reaches only the latest request.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.internal.network.HttpCallback;
import com.telnorel.publishsdk.internal.network.HttpClient;
import com.telnorel.publishsdk.internal.network.HttpMethod;
import com.telnorel.publishsdk.internal.network.HttpRequest;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGLoginVerify;
import com.telnorel.publishsdk.model.YGResponseEntity;

import java.util.Map;

/**
 * Verifies one channel login (username, logintime, sign) with the publisher server.
 */
public final class LoginVerifier {

    public interface LoginVerifyCallback {
        void onFailure(YGError info);

        void onSuccess(YGLoginVerify info);
    }

    public interface ReloginCoordinator {
        void onReloginRequired(YGError failure);

        void onVerifyFailure(YGError failure);

        boolean isCurrent();
    }

    private final Map<String, String> extInfo;
    private final LoginVerifyCallback callback;
    private final ReloginCoordinator coordinator;
    /**
     * Set by start; null before then, which cancel checks.
     */
    private HttpRequest request;

    public LoginVerifier(Map<String, String> extInfo, LoginVerifyCallback callback,
                         ReloginCoordinator coordinator) {
        this.extInfo = extInfo;
        this.callback = callback;
        this.coordinator = coordinator;
    }

    public void start() {
        request = HttpClient.send(HttpMethod.POST, "login/verify", extInfo,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        // When the coordinator no longer reports this verification as current, the
                        // reply is ignored and no callback runs.
                        if (!coordinator.isCurrent()) {
                            return;
                        }
                        YGResponseEntity response = new YGResponseEntity(responseBody);
                        if (response.isSuccess()) {
                            callback.onSuccess(new YGLoginVerify(response.getJsonData()));
                            return;
                        }
                        // A 30000 reply (token invalid) goes the same way: the dispatcher reopens the
                        // login and the adapter shows the message.
                        callback.onFailure(new YGError(response.getCode(), response.getMessage()));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Network errors and non-200 statuses (code -1 or the HTTP status) go to
                        // the coordinator, not to callback.onFailure, so the two kinds of failure
                        // take different routes.
                        if (coordinator.isCurrent()) {
                            coordinator.onVerifyFailure(new YGError(code, message));
                        }
                    }
                });
    }

    /** A cancelled request delivers no callback. */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
