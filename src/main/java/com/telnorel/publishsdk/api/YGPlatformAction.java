/*
 * Events the SDK reports to the game: success and failure pairs for init, login, role, account
 * switch, anti-addiction and pay, plus two exit events.
 */
package com.telnorel.publishsdk.api;

/**
 * 回调给游戏方的平台事件。
 */
public enum YGPlatformAction {
    INIT_SUCCESS,
    INIT_FAILURE,
    LOGIN_SUCCESS,
    LOGIN_FAILURE,
    ROLE_SUCCESS,
    ROLE_FAILURE,
    ACCOUNT_SWITCH_LOGOUT,
    ACCOUNT_SWITCH_FAILURE,
    ANTI_ADDICTION_SUCCESS,
    ANTI_ADDICTION_FAILURE,
    PAY_SUCCESS,
    PAY_FAILURE,
    GAME_EXIT,
    PLATFORM_EXIT
}
