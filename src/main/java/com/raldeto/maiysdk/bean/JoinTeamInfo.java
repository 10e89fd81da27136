/*
 * Read-only holder of a single tid value, which is set only by reflection.
 */
package com.raldeto.maiysdk.bean;

public class JoinTeamInfo {
    private String tid;

    public String getTid() { return tid; }
}
