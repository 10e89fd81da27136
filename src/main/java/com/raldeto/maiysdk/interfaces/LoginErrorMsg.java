/*
 * Error detail passed to OnLoginListener.loginError; msg holds the message text.
 */
package com.raldeto.maiysdk.interfaces;

public class LoginErrorMsg {
    public String msg;
}
