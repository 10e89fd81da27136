package com.raldeto.maiysdk.interfaces;

/**
 * Runs when a logout or account switch starts inside the SDK.
 */
public interface PersonalCenterCallBack {
    void getCallBack();
}
