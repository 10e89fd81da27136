/*
 * Moments at which role information is reported: creating a role or entering the game.
 */
package com.telnorel.publishsdk.model;

/**
 * 角色上报时机：创建角色、进入游戏。
 */
public enum YGRoleAction {
    CREATE,
    ENTER
}
