/*
 * Anti-addiction status value; its one constant marks an adult user.
 */
package com.telnorel.publishsdk.model;

/**
 * 防沉迷状态：成年。
 */
public enum YGAntiAddictionStatus {
    ADULT
}
