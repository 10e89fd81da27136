/*
 * Mutable game role description the game fills in: id, name, level, VIP level, zone id, zone name
 * and fight value. Every string setter routes through safe, so string fields are never null. The
 * copy constructor and toMap both handle all seven fields, toMap rendering them as strings in a
 * fixed insertion order.
 */
package com.telnorel.publishsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏角色信息，由游戏方填写。字符串字段不返回 null。
 */
public class YGRoleInfo {

    private String roleId = "";
    private String roleName = "";
    /**
     * Levels default to 0 until set.
     */
    private int roleLevel;
    private int roleVipLevel;
    private String zoneId = "";
    private String zoneName = "";
    /**
     * The fight value is kept as a string and passed unchanged to toMap.
     */
    private String fightValue = "";

    public YGRoleInfo() {
    }

    /** 复制构造；source 为 null 时得到空角色。 */
    public YGRoleInfo(YGRoleInfo source) {
        if (source == null) {
            return;
        }
        // Field-by-field copy; later setter calls on either object do not affect the other.
        roleId = source.roleId;
        roleName = source.roleName;
        roleLevel = source.roleLevel;
        roleVipLevel = source.roleVipLevel;
        zoneId = source.zoneId;
        zoneName = source.zoneName;
        fightValue = source.fightValue;
    }

    /**
     * Null becomes an empty string; every string setter uses this.
     */
    private static String safe(String text) {
        return text == null ? "" : text;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = safe(roleId);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = safe(roleName);
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = safe(zoneId);
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = safe(zoneName);
    }

    public String getFightValue() {
        return fightValue;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = safe(fightValue);
    }

    public Map<String, String> toMap() {
        // LinkedHashMap keeps keys in the order they are put; ints become decimal strings, e.g.
        // level 12 gives "12".
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", String.valueOf(roleLevel));
        map.put("roleVipLevel", String.valueOf(roleVipLevel));
        map.put("zoneId", zoneId);
        map.put("zoneName", zoneName);
        map.put("fightValue", fightValue);
        return map;
    }
}
