package com.raldeto.maiysdk.interfaces;

/**
 * Generic result callback; the value's type depends on the caller (tab index, bean, ...).
 */
public interface OnCallBackListener {
    void callBack(Object value);
}
