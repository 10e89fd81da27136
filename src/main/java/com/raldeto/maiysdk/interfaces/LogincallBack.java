package com.raldeto.maiysdk.interfaces;

/**
 * Sign-in result handed to the game: altUsername, logintime and sign go to the publisher's
 * login verify.
 */
public class LogincallBack {
    public String username;
    public String altUsername;
    public String logintime;
    public String sign;
}
