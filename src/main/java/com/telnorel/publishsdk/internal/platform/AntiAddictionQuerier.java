/*
 * Guards the channel's anti-addiction query behind the login state. With no login, the player sees
 * a toast and the game receives ANTI_ADDICTION_FAILURE with code 10004; otherwise the supplied
 * platform query runs on the calling thread.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.model.YGError;

/**
 * Runs the channel's anti-addiction query for a logged-in user.
 */
public final class AntiAddictionQuerier {
    private static final String NOT_LOGGED_IN = "请先登录后再查询防沉迷信息";

    private final SessionState sessionState;
    private final CallbackDispatcher callbacks;
    private final UiBridge uiBridge;

    public AntiAddictionQuerier(SessionState sessionState, CallbackDispatcher callbacks, UiBridge uiBridge) {
        this.sessionState = sessionState;
        this.callbacks = callbacks;
        this.uiBridge = uiBridge;
    }

    public void query(Runnable platformQuery) {
        if (!sessionState.isLoggedIn()) {
            uiBridge.showMessage(NOT_LOGGED_IN);
            callbacks.dispatchAntiAddictionFailure(new YGError(10004, NOT_LOGGED_IN));
            return;
        }
        platformQuery.run();
    }
}
