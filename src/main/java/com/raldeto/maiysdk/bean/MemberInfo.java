package com.raldeto.maiysdk.bean;

/**
 * The user's chat identity: IM web app, IM account and token, and the game group.
 */
public class MemberInfo {
    private String imUrl;
    private String yx_account;
    private String yx_token;
    private String tid;
    private boolean is_join_cluster;

    public String getImUrl() { return imUrl; }
    public String getYx_account() { return yx_account; }
    public String getYx_token() { return yx_token; }
    public String getTid() { return tid; }
    public boolean isIs_join_cluster() { return is_join_cluster; }
}
