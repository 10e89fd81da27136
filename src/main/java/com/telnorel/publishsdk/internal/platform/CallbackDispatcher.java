/*
 * Maps each adapter outcome to one PlatformCallbacks dispatch, made of a YGPlatformAction and a
 * string map. Login success first updates shared state: SessionState is marked logged in and
 * OnlineSessionManager gets the verified user before the game is told. Error payloads come from
 * YGError.toMap, or an empty map when the error is null, and role results carry an extra "action"
 * entry. Some methods return a boolean or run a continuation so the caller decides what follows,
 * such as reopening login on code 30000.
 */
package com.telnorel.publishsdk.internal.platform;

import com.telnorel.publishsdk.api.YGPlatformAction;
import com.telnorel.publishsdk.internal.core.PlatformCallbacks;
import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGError;
import com.telnorel.publishsdk.model.YGLoginVerify;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns adapter results into one game callback each through {@link PlatformCallbacks}.
 */
public final class CallbackDispatcher {
    private final SessionState sessionState;
    private final OnlineSessionManager onlineSessionManager;

    public CallbackDispatcher(SessionState sessionState, OnlineSessionManager onlineSessionManager) {
        this.sessionState = sessionState;
        this.onlineSessionManager = onlineSessionManager;
    }

    /**
     * Every dispatch goes through the PlatformCallbacks singleton, so all dispatcher instances
     * reach the same game callbacks.
     */
    private static void dispatch(YGPlatformAction action, Map<String, String> data) {
        PlatformCallbacks.getInstance().dispatch(action, data);
    }

    private static Map<String, String> errorMap(YGError error) {
        // A null error still produces a dispatch, with an empty map, so the game learns of the
        // failure without details.
        return error == null ? new LinkedHashMap<String, String>() : error.toMap();
    }

    private static Map<String, String> withAction(Map<String, String> data, YGRoleAction action) {
        // Works on a copy, leaving the caller's map unchanged; the action name replaces any
        // "action" key already in data, and a null action is sent as "".
        Map<String, String> result = new LinkedHashMap<String, String>(data);
        result.put("action", action == null ? "" : action.name());
        return result;
    }

    /**
     * Code 30000 (token invalid) is not passed to the game: the login is reopened and false is
     * returned, so the caller shows the message. Any other failure is dispatched; returns true.
     */
    public boolean dispatchLoginVerifyFailure(YGError error, Runnable retryLogin) {
        // A null error is dispatched as an ordinary login failure with an empty map; only a
        // non-null error with code exactly 30000 runs retryLogin, so code 30001, for example,
        // still reaches the game.
        if (error != null && error.getCode() == 30000) {
            retryLogin.run();
            return false;
        }
        dispatch(YGPlatformAction.LOGIN_FAILURE, errorMap(error));
        return true;
    }

    public void dispatchLoginSuccess(YGLoginVerify verify) {
        // State is set before the game callback, so code the game runs in response already sees a
        // logged-in session with its certification flag reset; verify must not be null.
        sessionState.markLoggedIn();
        onlineSessionManager.setUser(verify.getUser());
        dispatch(YGPlatformAction.LOGIN_SUCCESS, verify.toMap());
    }

    public void dispatchLoginFailure(YGError error) {
        dispatch(YGPlatformAction.LOGIN_FAILURE, errorMap(error));
    }

    /** The SDK stays uninitialized after a failure. */
    public boolean dispatchInitFailure(YGError error) {
        dispatch(YGPlatformAction.INIT_FAILURE, errorMap(error));
        return false;
    }

    /** Only the first success reaches the game; a pending login then continues. */
    public void dispatchInitSuccess(boolean wasInitialized, Runnable loginContinuation) {
        // wasInitialized is the caller's state before this success: true skips INIT_SUCCESS, but a
        // non-null loginContinuation still runs, after the dispatch when there is one.
        if (!wasInitialized) {
            dispatch(YGPlatformAction.INIT_SUCCESS, new LinkedHashMap<String, String>());
        }
        if (loginContinuation != null) {
            loginContinuation.run();
        }
    }

    public void dispatchRoleSuccess(YGRoleInfo info, YGRoleAction action) {
        // A null info yields a map that holds only the action entry.
        dispatch(YGPlatformAction.ROLE_SUCCESS,
                withAction(info == null ? new LinkedHashMap<String, String>() : info.toMap(), action));
    }

    public void dispatchRoleFailure(YGError error, YGRoleAction action) {
        dispatch(YGPlatformAction.ROLE_FAILURE, withAction(errorMap(error), action));
    }

    public void dispatchAccountSwitchFailure(YGError error) {
        dispatch(YGPlatformAction.ACCOUNT_SWITCH_FAILURE, errorMap(error));
    }

    /** Clears the session before the game hears of the logout. */
    public void dispatchAccountSwitchLogout(Runnable clearSession) {
        // clearSession must not be null; it runs synchronously, so the session is already cleared
        // when ACCOUNT_SWITCH_LOGOUT is dispatched.
        clearSession.run();
        dispatch(YGPlatformAction.ACCOUNT_SWITCH_LOGOUT, new LinkedHashMap<String, String>());
    }

    public void dispatchAntiAddictionSuccess(YGAntiAddictionStatus status) {
        // The status becomes a single "status" entry holding the enum name, empty for null.
        dispatch(YGPlatformAction.ANTI_ADDICTION_SUCCESS, StatusParams.fromStatus(status));
    }

    public void dispatchAntiAddictionFailure(YGError error) {
        dispatch(YGPlatformAction.ANTI_ADDICTION_FAILURE, errorMap(error));
    }

    public void dispatchPaySuccess() {
        dispatch(YGPlatformAction.PAY_SUCCESS, new LinkedHashMap<String, String>());
    }

    public void dispatchPayFailure(YGError error) {
        dispatch(YGPlatformAction.PAY_FAILURE, errorMap(error));
    }

    public void dispatchGameExit() {
        dispatch(YGPlatformAction.GAME_EXIT, new LinkedHashMap<String, String>());
    }

    public void dispatchPlatformExit() {
        dispatch(YGPlatformAction.PLATFORM_EXIT, new LinkedHashMap<String, String>());
    }
}
