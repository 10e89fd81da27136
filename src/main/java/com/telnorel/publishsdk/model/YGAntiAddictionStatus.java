package com.telnorel.publishsdk.model;

/**
 * 防沉迷状态：成年、未成年、未实名。
 */
public enum YGAntiAddictionStatus {
    ADULT,
    MINOR,
    UNVERIFIED
}
