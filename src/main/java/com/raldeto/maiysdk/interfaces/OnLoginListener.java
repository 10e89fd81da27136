/*
 * Sign-in outcomes for the game: success gets LogincallBack, failure gets LoginErrorMsg.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
