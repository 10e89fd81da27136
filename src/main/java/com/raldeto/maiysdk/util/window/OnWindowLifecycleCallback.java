package com.raldeto.maiysdk.util.window;

/**
 * Lifecycle of an EasyWindow: shown, and its parameters applied.
 */
public interface OnWindowLifecycleCallback {

    void onWindowShow(EasyWindow<?> window);

    /** After the window's parameters were applied to the screen. */
    void onWindowUpdate(EasyWindow<?> window);
}
