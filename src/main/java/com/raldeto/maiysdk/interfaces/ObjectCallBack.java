package com.raldeto.maiysdk.interfaces;

/**
 * Generic object callback (window, draft text, popup info, position ...).
 */
public interface ObjectCallBack {
    void getCallBack(Object object);
}
